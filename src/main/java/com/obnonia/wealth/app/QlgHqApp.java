/*
 * Holds the quote module's settings and starts it up. init must run first: it loads the stock
 * dictionary and qlghq.ini and copies the ini's address lists into SharedPreferences. It then
 * dials the certificate and quote servers from those lists and starts CybSqlManager's fetch. The
 * ini stays loaded for getIniFile and getH5Host, and the setters store broker and environment
 * values on this singleton.
 */
package com.obnonia.wealth.app;

import android.app.Application;

import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.QLSpUtils;
import com.google.gson.Gson;
import com.obnonia.wealth.common.utils.AddrUtils;
import com.obnonia.wealth.hq.cyb.CybSqlManager;
import com.obnonia.wealth.hq.dict.SqlStockDictManager;
import com.obnonia.wealth.main.AppConfig;
import com.obnonia.wealth.net.NettyManager;

import java.io.IOException;
import java.util.Arrays;

/**
 * 行情模块入口：券商信息、行情开关与初始化。
 */
public class QlgHqApp {
    /** 行情模块的配置文件（assets） */
    public static final String INI_NAME = "qlghq.ini";
    private static final String TAG = "QlgHqApp";
    private static QlgHqApp instance;

    public Application app;
    public boolean printHqLog;
    public boolean useQuoteApi;
    public boolean supportPublicFund;
    public boolean supportAllDayTrading;
    public boolean supportBse;
    public boolean supportNeeq;
    /** 是否同步创业板名称后缀（CybSqlManager） */
    public boolean syncCybNames = true;
    /** 网页的用户为交易账号（SP account_gp），不用行情账户 */
    public boolean useTradeAccount;

    private boolean isTestEnv;
    public int brokerId;
    private boolean hqCacheEnabled;
    /** 认证登录是否有效；置为 false 后，下一个 NetChangeEvent(true) 让 NettyManager 重新登录认证服务器 */
    private boolean certLogin = true;
    private int hqLevel;
    /**
     * Before init this is a fresh MIniFile with nothing loaded; init replaces it.
     */
    private MIniFile iniFile = new MIniFile();

    public static QlgHqApp getInstance() {
        if (instance == null) {
            instance = new QlgHqApp();
        }
        return instance;
    }

    /**
     * 读配置文件，把其中的地址表（[addr_hq] HpIp、[addr_cert] RzIp、[addr_trade] GpIp，逗号分隔的
     * "id|host:port|name"）存入 SharedPreferences，载入本地码表，再连接认证与行情服务器，并同步创业板名单。
     */
    public void init(Application app) {
        this.app = app;
        try {
            SqlStockDictManager.getInstance().load(app);
        } catch (IOException e) {
            // A dictionary that fails to load is only logged, and init carries on with the
            // addresses and connections.
            QlgLog.error(TAG, "码表载入失败: %s", e);
        }
        iniFile = new MIniFile();
        iniFile.load(iniFile.readFile(app, INI_NAME));
        String[][] addrLists = {{"addr_hq", "HpIp"}, {"addr_cert", "RzIp"}, {"addr_trade", "GpIp"}};
        for (String[] list : addrLists) {
            String addrs = iniFile.getString(list[0], list[1], "");
            if (!addrs.isEmpty()) {
                // Stored as a JSON array of the raw pieces of the split, so "a,b" becomes
                // ["a","b"]. Nothing is trimmed, and an empty ini value leaves whatever
                // SharedPreferences already held.
                QLSpUtils.getInstance().putString(list[0], new Gson().toJson(Arrays.asList(addrs.split(","))));
            }
        }
        // AddrUtils.getAddrs reads SharedPreferences first, so the lists just stored win over the
        // ini; the trade list is stored but not dialed here.
        NettyManager.getInstance().getCertNet().connectToAddresses(AddrUtils.getAddrs("addr_cert", "RzIp"));
        NettyManager.getInstance().getHqNet().connectToAddresses(AddrUtils.getAddrs("addr_hq", "HpIp"));
        CybSqlManager.getInstance().fetchCybData();
    }

    public MIniFile getIniFile() {
        return iniFile;
    }

    public boolean isTestEnv() {
        return isTestEnv;
    }

    /** H5 网页服务器的地址（如 http://127.0.0.1:17730），取自配置文件 [addr_h5] 的 test（测试环境）或 prod。 */
    public String getH5Host() {
        // The test key is read only after setBrokerInfo(true, ...); until then the prod key is
        // used.
        return iniFile.getString("addr_h5", isTestEnv ? "test" : "prod", "");
    }

    public boolean isCertLogin() {
        return certLogin;
    }

    public void setCertLogin(boolean certLogin) {
        this.certLogin = certLogin;
    }

    public void setBrokerInfo(boolean isTestEnv, int brokerId) {
        this.isTestEnv = isTestEnv;
        this.brokerId = brokerId;
        // Also copied into AppConfig.brokerId, so code that reads either field sees the same
        // broker.
        AppConfig.brokerId = brokerId;
    }

    public void setHqCacheEnabled(boolean enabled) {
        hqCacheEnabled = enabled;
    }

    public void setHqLevel(int level) {
        hqLevel = level;
    }
}
