/*
 * Lists the server rows configured in the app's ini file and lets the user pick a candidate
 * address for each market-data, trade or option-trade row. A pick updates the row's text,
 * reconnects the matching connection and saves the choice in preferences. A toggle switches
 * between automatic connection, where rows are disabled, show the auto-connected text and saved
 * choices are wiped, and manual mode, where rows show the saved server names. Every view change
 * edits the shared setInfos list in place and then pushes the whole list to the adapter with
 * replaceAll.
 */
package com.obnonia.wealth.main;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.feng.skin.manager.loader.SkinManager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.wealth.R;
import com.obnonia.wealth.R2;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.utils.AddrUtils;
import com.obnonia.hstrade.common.bean.SheetItem;
import com.obnonia.hstrade.common.widget.SingleChoiceIosDialog;
import com.obnonia.wealth.net.NettyManager;
import com.gallenor.base.netty.NettyBaseNet;
import com.gallenor.base.router.IHSTradeNettyService;
import com.gallenor.base.router.IOptTradeNettyService;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.base.utils.STD;

import java.util.ArrayList;
import java.util.List;

/**
 * 主站设置
 **/
public class QlgMainStationActivity extends BaseActivity {

    @BindView(R2.id.fl_back)
    ImageView ivBack;
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.iv_switch)
    ImageView iv_switch;
    @BindView(R2.id.lv_content)
    ListView listView;
    private Adapter<SetInfo> stationAdapter = null;
    private List<SetInfo> setInfos = new ArrayList<>();
    private List<String> hqAddrs;         //行情备选地址
    private List<String> tradeAddrs;      //交易备选地址
    private List<String> tradeQqAddrs;    //期权备选地址
    /**
     * Read in initView before applySavedAddresses, which paints every row in manual mode with this
     * color.
     */
    private int mainTextColor;
    /**
     * Mirrors the "mains_station_switch" preference; true means automatic connection, and it is
     * written back on every toggle.
     */
    private boolean switchOn = false;


    /**
     * Rows are classified by substring of their label, so the label text from the ini file decides
     * which picker and which connection a row drives.
     */
    private boolean isHqType(String label) {
        return label.contains("行情");
    }

    private boolean isTradeType(String label) {
        return label.contains("交易");
    }

    /**
     * Callers test this before isTradeType because a label containing both 期权 and 交易 would
     * otherwise be treated as a plain trade row.
     */
    private boolean isOptionType(String label) {
        return label.contains("期权");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_main_station;
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(getIntent().getStringExtra("label"));
        setupAdapter();
        loadSetInfos();
        mainTextColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
        // Defaults to true, so with no saved preference the page opens in automatic mode.
        switchOn = QLSpUtils.getInstance().getBoolean("mains_station_switch", true);
        if (switchOn) {
            applyAutoConnectedState();
        } else {
            applySavedAddresses();
        }

    }


    /**
     * 配置适配器
     */
    private void setupAdapter() {
        stationAdapter = new Adapter<SetInfo>(mContext, new int[]{R.layout.qlg_listview_main_station}) {
            // A disabled tv_name does not deliver clicks, so in automatic mode tapping a row opens
            // no picker.
            @Override
            protected void convert(AdapterHelper helper, SetInfo setInfo) {
                helper.setText(R.id.tv_label, setInfo.label);
                TextView tv_name = helper.getView(R.id.tv_name);
                tv_name.setText(setInfo.value);
                tv_name.setTextColor(setInfo.textColor);
                tv_name.setEnabled(setInfo.enabled);
                // Each bind attaches a new listener that captures the row's label, which is all
                // the click path needs to pick the address list.
                tv_name.setOnClickListener(new ClickListener(setInfo.label));
            }
        };
        listView.setAdapter(stationAdapter);
    }

    /**
     * Reads keys c1 to cN of the 主站设置 section, where N is the "num" key (0 if absent, giving no
     * rows); blank entries are skipped and field 1 of the comma-separated line becomes the row
     * label.
     */
    private void loadSetInfos() {
        setInfos.clear();
        MIniFile iniFile = QlgHqApp.getInstance().getIniFile();
        String sect = "主站设置";
        int num = iniFile.getInt(sect, "num", 0);
        for (int i = 1; i <= num; i++) {
            String line = iniFile.getString(sect, "c" + i, "");
            if (!TextUtils.isEmpty(line)) {
                SetInfo info = new SetInfo();
                info.label = STD.splitField(line, 1, ',');
                setInfos.add(info);
            }
        }
    }

    private class ClickListener implements View.OnClickListener {
        private String label;

        public ClickListener(String label) {
            this.label = label;
        }

        @Override
        public void onClick(View v) {
            if (isHqType(label)) {
                showHqAddrDialog(label);
            } else if (isOptionType(label)) {
                showTradeQqAddrDialog(label);
            } else if (isTradeType(label)) {
                showTradeAddrDialog(label);
            }
        }
    }

    /**
     * 选择 行情主站地址
     */
    public void showHqAddrDialog(final String label) {

        // The full list is kept in hqAddrs; each entry is shown by its '|' field 2 while the whole
        // entry is carried as the item's value.
        hqAddrs = AddrUtils.getAddrs("addr_hq", "HpIp");

        List<SheetItem> sheetItems = new ArrayList<>();
        for (String addr : hqAddrs) {
            String name = STD.splitField(addr, 2, '|');
            SheetItem item = new SheetItem(name, addr);
            item.name = name;
            sheetItems.add(item);

        }
        // With no candidates a toast is shown instead of an empty dialog.
        if (sheetItems.size() < 1) {
            showToast("无可选择的地址");
            return;
        }

        showAddrDialog(label, sheetItems);
    }

    /**
     * 选择 交易主站地址
     */
    public void showTradeAddrDialog(final String label) {
        // Same flow as the market-data picker but over the "addr_trade" list with an empty second
        // argument.
        tradeAddrs = AddrUtils.getAddrs("addr_trade", "");
        List<SheetItem> sheetItems = new ArrayList<>();
        for (String addr : tradeAddrs) {
            String name = STD.splitField(addr, 2, '|');
            SheetItem item = new SheetItem(name, addr);
            item.name = name;
            sheetItems.add(item);
        }
        if (sheetItems.size() < 1) {
            showToast("无可选择的地址");
            return;
        }

        showAddrDialog(label, sheetItems);
    }

    /**
     * 选择期权交易服务器
     */
    public void showTradeQqAddrDialog(final String label) {
        // Candidates for option-trade rows come from the "addr_trade_qq" list; otherwise identical
        // to the trade picker.
        tradeQqAddrs = AddrUtils.getAddrs("addr_trade_qq", "");
        List<SheetItem> sheetItems = new ArrayList<>();
        for (String addr : tradeQqAddrs) {
            String name = STD.splitField(addr, 2, '|');
            SheetItem item = new SheetItem(name, addr);
            item.name = name;
            sheetItems.add(item);
        }
        if (sheetItems.size() < 1) {
            showToast("无可选择的地址");
            return;
        }

        showAddrDialog(label, sheetItems);
    }

    /**
     * On a pick, the row text is updated first, then the label is dispatched in the same
     * option-before-trade order as ClickListener to the matching switch method.
     */
    private void showAddrDialog(String label, List<SheetItem> sheetItems) {
        SingleChoiceIosDialog singleChoiceIosDialog = new SingleChoiceIosDialog(this);
        singleChoiceIosDialog.setItems(sheetItems, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int which, SheetItem sheetItem) {
                updateSetInfoAddr(label, sheetItem.value);

                String addr = sheetItem.value;

                if (isHqType(label)) {
                    switchHqAddr(addr);
                } else if (isOptionType(label)) {
                    switchTradeQqAddr(addr);
                } else if (isTradeType(label)) {
                    switchTradeAddr(addr);
                }
            }
        });
        singleChoiceIosDialog.setTitle(label);
        singleChoiceIosDialog.show();
    }

    /**
     * 改变界面上相应地址的显示效果
     */
    private void updateSetInfoAddr(String label, String addr) {
        // Only the first row whose label equals the given one is changed, and it shows field 2 of
        // the picked entry; the adapter is refreshed even if nothing matched.
        for (SetInfo info : setInfos) {
            if (TextUtils.equals(info.label, label)) {
                String name = STD.splitField(addr, 2, '|');
                info.value = name;
                break;
            }
        }

        stationAdapter.replaceAll(setInfos);
    }

    /**
     * 切换行情主站
     */
    private void switchHqAddr(String addr) {
        NettyBaseNet hqBaseNet = NettyManager.getInstance().getHqNet();
        NettyBaseNet tradeBaseNet = NettyManager.getInstance().getTradeNet();
        String curHqAddr = hqBaseNet.getConnectedAddress(); //当前连接上的行情地址
        // If the chosen entry contains the currently connected address, nothing is reset or saved,
        // so re-picking the live server keeps the connection.
        if (null != curHqAddr && addr.contains(curHqAddr))
            return;

        // All connections are reset before both the market-data and trade nets are pointed at a
        // one-element list holding only the chosen entry.
        NettyManager.getInstance().resetConnections();

        List<String> addrList = new ArrayList<>();
        addrList.add(addr);
        hqBaseNet.connectToAddresses(addrList);
        tradeBaseNet.connectToAddresses(addrList);

        QLSpUtils.getInstance().putString("switch_addr_hq", addr);
    }


    /**
     * 切换交易主站
     */
    private void switchTradeAddr(String addr) {
        // If the trade service cannot be found, nothing is saved or sent.
        IHSTradeNettyService ihsTradeNettyService = ARouter.getInstance().navigation(IHSTradeNettyService.class);
        if (null != ihsTradeNettyService) {
            String curTradeAddr = ihsTradeNettyService.getServerAddress();
            // The choice is saved and requested only when there is no current address or the
            // chosen entry does not contain it.
            if (TextUtils.isEmpty(curTradeAddr) || (!addr.contains(curTradeAddr))) { //切换交易主站时不对当前（已选）交易地址请求连接
                QLSpUtils.getInstance().putString("switch_addr_trade", addr);
                ihsTradeNettyService.sendRequest(addr);
            }
        }
    }

    /**
     * 切换期权交易服务器
     */
    private void switchTradeQqAddr(String addr) {
        // Saved before the service lookup, so the choice persists even when the option service is
        // absent; unlike the other two switches there is no same-address check.
        QLSpUtils.getInstance().putString("switch_addr_trade_qq", addr);
        IOptTradeNettyService iOptTradeNettyService = ARouter.getInstance().navigation(IOptTradeNettyService.class);
        if (null != iOptTradeNettyService) {
            iOptTradeNettyService.sendRequest(addr);
        }
    }

    @OnClick(R2.id.fl_back)
    public void clickBack() {
        finish();
    }

    @OnClick(R2.id.iv_switch)
    public void clickSwitch() {
        if (switchOn) {
            switchOn = false;
            applySavedAddresses();
        } else {
            switchOn = true;
            applyAutoConnectedState();
            //智能连接 清空已选地址
            QLSpUtils.getInstance().putString("switch_addr_hq", "");
            QLSpUtils.getInstance().putString("switch_addr_trade", "");
            QLSpUtils.getInstance().putString("switch_addr_trade_qq", "");
        }
        QLSpUtils.getInstance().putBoolean("mains_station_switch", switchOn);
    }


    /**
     * Every row gets the hint color, the auto-connected text and is disabled, whatever its type.
     */
    private void applyAutoConnectedState() {
        iv_switch.setImageResource(R.mipmap.rbtn_on);

        for (SetInfo info : setInfos) {
            info.textColor = getResources().getColor(R.color.qlColorTextHint);
            info.value = getString(R.string.ql_auto_connected);
            info.enabled = false;
        }
        stationAdapter.replaceAll(setInfos);
    }

    /**
     * 恢复用户之前保存的地址
     */
    private void applySavedAddresses() {
        iv_switch.setImageResource(R.mipmap.rbtn_off);
        for (SetInfo info : setInfos) {
            info.textColor = mainTextColor;
            info.enabled = true;
            if (isHqType(info.label)) {
                String addr = QLSpUtils.getInstance().getString("switch_addr_hq");
                if (!TextUtils.isEmpty(addr)) {
                    String name = STD.splitField(addr, 2, '|');
                    info.value = name;
                } else {
                    info.value = getString(R.string.ql_unset);
                }
            } else if (isOptionType(info.label)) {
                String addr = QLSpUtils.getInstance().getString("switch_addr_trade_qq");
                if (!TextUtils.isEmpty(addr)) {
                    String name = STD.splitField(addr, 2, '|');
                    info.value = name;
                } else {
                    info.value = getString(R.string.ql_unset);
                }
            } else if (isTradeType(info.label)) {
                String addr = QLSpUtils.getInstance().getString("switch_addr_trade");
                if (!TextUtils.isEmpty(addr)) {
                    String name = STD.splitField(addr, 2, '|');
                    info.value = name;
                } else {
                    info.value = getString(R.string.ql_unset);
                }
            }
        }
        stationAdapter.replaceAll(setInfos);
    }


}
