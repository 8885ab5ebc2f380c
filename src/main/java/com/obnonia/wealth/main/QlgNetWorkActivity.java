/*
 * Shows a read-only list of network status rows whose labels come from the "setting_网络状态子菜单"
 * section of the ini file. Each row's value is filled by matching its label exactly against nine
 * known labels. Depending on the label, the value comes from the device network type, the cert and
 * market-data connections, the option-trade service or static AppConfig fields. initView must load
 * the rows, fill their values and only then build the adapter, which is handed the already-filled
 * list.
 */
package com.obnonia.wealth.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.wealth.R;
import com.obnonia.wealth.R2;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.utils.AddrUtils;
import com.obnonia.wealth.net.NettyManager;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.netty.NettyBaseNet;
import com.gallenor.base.router.IOptTradeNettyService;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.NetUtils;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.base.utils.STD;

import java.util.ArrayList;
import java.util.List;

/**
 * 网络状态
 **/
public class QlgNetWorkActivity extends BaseActivity {
    private static final String TAG = QlgNetWorkActivity.class.getSimpleName();

    @BindView(R2.id.fl_back)
    ImageView ivBack;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.lv_content)
    ListView lvContent;
    private Adapter<SetInfo> stateAdapter;
    private List<SetInfo> stateInfos;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_net_work;
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getIntent().getStringExtra("label"));
        // Values are filled before setupAdapter, which passes the list to the adapter once; later
        // changes would not show without another replaceAll.
        loadStateItems();
        refreshStateValues();
        setupAdapter();
    }

    @OnClick(R2.id.fl_back)
    public void onClick() {
        finish();
    }

    /**
     * 配置适配器
     */
    private void setupAdapter() {
        stateAdapter = new Adapter<SetInfo>(this, new int[]{R.layout.ql_item_listview_net_state}) {
            @Override
            protected void convert(final AdapterHelper helper, final SetInfo setInfo) {
                helper.setText(R.id.tv_name, setInfo.label);
                helper.setText(R.id.tv_value, setInfo.value);
            }
        };
        lvContent.setAdapter(stateAdapter);
        stateAdapter.replaceAll(stateInfos);
    }

    /**
     * 初始化条目列表
     */
    private void loadStateItems() {
        // Every key c1 to cN yields a row, even when its value is empty, with field 1 of the
        // comma-separated line as the label.
        MIniFile iniFile = QlgHqApp.getInstance().getIniFile();
        stateInfos = new ArrayList<>();
        String sect = "setting_" + "网络状态子菜单";
        int num = iniFile.getInt(sect, "num", 0);
        for (int i = 0; i < num; i++) {
            String line = iniFile.getString(sect, "c" + (i + 1), "");
            SetInfo info = new SetInfo();
            info.label = STD.splitField(line, 1, ',');
            stateInfos.add(info);
        }
    }

    /**
     * 刷新条目的值
     */
    private void refreshStateValues() {
        if (null == stateInfos || stateInfos.size() == 0)
            return;

        for (SetInfo info : stateInfos) {
            // Labels must match exactly; a row whose label is not one of these keeps a null value.
            if (TextUtils.equals(info.label, "当前网络类型")) {
                info.value = NetUtils.getNetworkType(this);

            } else if (TextUtils.equals(info.label, "认证服务器名称")) {
                info.value = getCertServer(false);

            } else if (TextUtils.equals(info.label, "认证服务器地址")) {
                info.value = getCertServer(true);

            } else if (TextUtils.equals(info.label, "行情服务器名称")) {
                info.value = getHqServer(false);

            } else if (TextUtils.equals(info.label, "行情服务器地址")) {
                info.value = getHqServer(true);

            } else if (TextUtils.equals(info.label, "交易服务器名称")) {
                info.value = getTradeServerName();

            } else if (TextUtils.equals(info.label, "交易服务器地址")) {
                info.value = getTradeServerAddr();

            } else if (TextUtils.equals(info.label, "期权交易服务器名称")) {
                info.value = getOptionTradeServer(false);

            } else if (TextUtils.equals(info.label, "期权交易服务器地址")) {
                info.value = getOptionTradeServer(true);
            }
        }

    }


    /**
     * 获取期权交易服务器信息
     *
     * @param showAddress true:服务器地址 false:服务器名称
     */
    private String getOptionTradeServer(boolean showAddress) {
        // The service address is split on '|' into field 1 (address) and field 2 (name), so "A|B"
        // gives A for true and B for false; a missing service, empty address or empty requested
        // field returns the default text.
        IOptTradeNettyService iOptTradeNettyService = ARouter.getInstance().navigation(IOptTradeNettyService.class);
        String default_value = showAddress ? "未连接期权交易服务器" : "未知期权交易服务器名称";
        if (null != iOptTradeNettyService) {
            String serverAddr = iOptTradeNettyService.getServerAddress();
            if (TextUtils.isEmpty(serverAddr))
                return default_value;

            String addr = STD.splitField(serverAddr, 1, '|');
            String name = STD.splitField(serverAddr, 2, '|');
            if (showAddress && !TextUtils.isEmpty(addr)) {
                return addr;
            } else if (!showAddress && !TextUtils.isEmpty(name)) {
                return name;
            } else {
                return default_value;
            }
        }
        return default_value;
    }


    /**
     * 获取行情服务器信息
     *
     * @param showAddress true:服务器地址 false:服务器名称
     */
    private String getHqServer(boolean showAddress) {
        NettyBaseNet hqNet = NettyManager.getInstance().getHqNet();
        // The connected address may lack a name, so the saved "addr_hq" list is searched for the
        // first entry containing it; if none does, the bare address is split as it is.
        String connAddress = hqNet.getConnectedAddress();
        QlgLog.debug(TAG, "行情地址:" + connAddress);

        String default_value = showAddress ? "未连接行情服务器" : "未知行情服务器名称";
        if (!TextUtils.isEmpty(connAddress)) {
            QLSpUtils instance = QLSpUtils.getInstance();
            List<String> stringList = instance.getStringList("addr_hq");
            //从已保存的地址列表中查找包含当前连接地址的完整条目
            for (String str : stringList) {
                if (str.contains(connAddress)) {
                    connAddress = str;
                    break;
                }
            }

            String addr = STD.splitField(connAddress, 1, '|');
            String name = STD.splitField(connAddress, 2, '|');
            if (showAddress && !TextUtils.isEmpty(addr)) {
                return addr;
            } else if (!showAddress && !TextUtils.isEmpty(name)) {
                return name;
            } else {
                return default_value;
            }

        }

        return default_value;

    }


    /**
     * 获取认证服务器信息
     *
     * @param showAddress true:服务器地址 false:服务器名称
     */
    private String getCertServer(boolean showAddress) {
        // A connected address containing '/' is cut to its non-empty side, e.g. "x/y" gives x and
        // "/y" gives y; without a '/', address stays empty and the loop then takes the first
        // candidate entry.
        NettyBaseNet certNet = NettyManager.getInstance().getCertNet();
        QlgLog.debug(TAG, "认证地址:" + certNet.getConnectedAddress());

        String default_value = showAddress ? "未连接认证服务器" : "未知认证服务器名称";
        String address = "";
        if (!TextUtils.isEmpty(certNet.getConnectedAddress())) {
            if (certNet.getConnectedAddress().contains("/")) {
                String[] strings = certNet.getConnectedAddress().split("/");
                if (!TextUtils.isEmpty(strings[0])) {
                    address = strings[0];
                } else if (!TextUtils.isEmpty(strings[1])) {
                    address = strings[1];
                }

            }
            List<String> stringList = AddrUtils.getAddrs("addr_cert", "RzIp");
            // 从认证地址列表中查找包含当前连接地址的完整条目
            for (String str : stringList) {
                if (str.contains(address)) {
                    address = str;
                    break;
                }
            }
        } else {
            // When not connected, the first configured cert candidate is shown, so the rows can
            // name a server even with no live connection.
            List<String> addrs = AddrUtils.getAddrs("addr_cert", "RzIp");
            if (addrs.size() > 0) {

                address = addrs.get(0);
            }
        }

        if (!TextUtils.isEmpty(address)) {
            String addr = STD.splitField(address, 1, '|');
            // address is reused to hold field 2, the name, after field 1 has been taken as addr.
            address = STD.splitField(address, 2, '|');
            if (showAddress && !TextUtils.isEmpty(addr)) {
                return addr;

            } else if (!showAddress && !TextUtils.isEmpty(address)) {
                return address;

            }
        }


        return default_value;
    }

    /**
     * 获取当前交易地址
     */
    private String getTradeServerAddr() {
        return TextUtils.isEmpty(AppConfig.tradeServerAddr) ? "未连接交易服务器" : AppConfig.tradeServerAddr;
    }

    /**
     * 获取当前交易服务器名称
     */
    private String getTradeServerName() {
        // The name is chosen by whether the address is empty, so a set address with an empty name
        // returns that empty name rather than the default text.
        return TextUtils.isEmpty(AppConfig.tradeServerAddr) ? "未知交易服务器名称" : AppConfig.tradeServerName;
    }
}
