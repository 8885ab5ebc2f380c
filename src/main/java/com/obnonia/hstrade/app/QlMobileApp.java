/*
 * Holds the trading module's shared state in one lazily created singleton: switches read from
 * qlmobile.ini through MIniFile, the ConfigManager and its field-name map, the address list,
 * account info and the two trade connections. init must run before anything reads these, because
 * it sets the application context and the configuration. The connections are built later by
 * initStockTradeNetNew and initRzrqTradeNet. Callers then pick a connection with getTradeNet and
 * check both login and link state with isTradeLinkUp.
 */
package com.obnonia.hstrade.app;

import android.content.Context;

import com.gallenor.base.utils.MIniFile;
import com.obnonia.hstrade.common.net.RzrqTradeNet;
import com.obnonia.hstrade.common.net.StockTradeNet;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.AccountSPUtils;
import com.obnonia.hstrade.common.utils.AddrUtils;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.bean.AccountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 交易模块入口：券商代码、环境与交易连接。
 */
public class QlMobileApp {
    private static final String INI_NAME = "qlmobile.ini";
    private static QlMobileApp instance;

    public int qsdm;
    public boolean IsTestEnvir;
    /** 直连（JSON）通道与国密通道，取自配置文件 [TradeSwitch]。 */
    public boolean directConnect;
    public boolean isGMSSL;
    public boolean isTradeStockLogin;
    public boolean isTradeRzrqLogin;
    /** 登录前先到 H5 服务器登记账户（LoginManager），取自配置文件 [TradeSwitch] zyTrade。 */
    public boolean zyTrade;
    /** 功能页列出要约收购（1573/1574）、股转挂牌（900..903）的页签，取自配置文件 [TradeSwitch]。 */
    public boolean isYaoyue, isGZGG;
    /** 基金申购、认购前先确认产品资料概要 / 风险揭示（FundUtil）。 */
    public boolean isShowFundOutline, isShowFirstFloorRisk;
    /** 交易首页的股票 / 融资融券菜单页未打开（TradeSwitchFragment 打开时置 false）。 */
    public boolean isShowTradeMainView = true, isShowRzrqMainView = true;
    /** 1：快速下单中，交易首页回到第一个页签。 */
    public int isQuickOrder;
    /** 本机标识，H5 业务页取用。 */
    public String IMEI, IMSI, MAC;
    /** 存下的股票资金账号中最后一个的序号（AccountTool）。 */
    public int COUNTGP;

    /** 交易地址表，每项 "id|host:port|name"。 */
    public List<String> tradeAddrList = new ArrayList<>();
    public ConfigManager configManager;
    /** 字段号 → 直连通道的字段名。 */
    public Map<String, String> trade_DLXXDZB;

    public AccountInfo stockAccountInfo = new AccountInfo();
    public AccountInfo rzrqAccountInfo = new AccountInfo();
    public StockTradeNet mTradeStockNet;
    public RzrqTradeNet mTradeRzrqNet;
    /** 最近一次配置查询（TradeQueryPresenter）的应答各条记录。 */
    public MDBFNew mMdbfnew;

    private Context context;
    /**
     * Replaced by a freshly loaded file in init.
     */
    private MIniFile iniFile = new MIniFile();
    private MIniFile pledgedIniFile;

    public static QlMobileApp getInstance() {
        if (instance == null) {
            instance = new QlMobileApp();
        }
        return instance;
    }

    /**
     * 读交易配置文件（地址表、通道开关）与字段名表。两条交易连接由 initStockTradeNetNew / initRzrqTradeNet 建立。
     */
    public void init(Context context) {
        this.context = context.getApplicationContext();
        iniFile = new MIniFile();
        // Each switch below is on only when its [TradeSwitch] value is exactly 1; a missing key
        // reads as 0, which means off.
        iniFile.load(iniFile.readFile(this.context, INI_NAME));
        directConnect = iniFile.getInt("TradeSwitch", "directConnect", 0) == 1;
        isGMSSL = iniFile.getInt("TradeSwitch", "isGMSSL", 0) == 1;
        zyTrade = iniFile.getInt("TradeSwitch", "zyTrade", 0) == 1;
        isYaoyue = iniFile.getInt("TradeSwitch", "isYaoyue", 0) == 1;
        isGZGG = iniFile.getInt("TradeSwitch", "isGZGG", 0) == 1;
        isShowFundOutline = iniFile.getInt("TradeSwitch", "isShowFundOutline", 0) == 1;
        isShowFirstFloorRisk = iniFile.getInt("TradeSwitch", "isShowFirstFloorRisk", 0) == 1;
        COUNTGP = AccountSPUtils.getInstance().getInt("COUNTGP");
        configManager = new ConfigManager(this.context);
        // This is the same map object as configManager.fieldNameMap, not a copy, so both names see
        // the same entries.
        trade_DLXXDZB = configManager.fieldNameMap;
        tradeAddrList = AddrUtils.getAddrList("addr_trade", "GpIp");
    }

    public void IsPrintLog(boolean print) {
        // Sets the shared L.enabled flag, so logging changes for every user of L at once.
        L.enabled = print;
    }

    public void setIsQuickOrder(int isQuickOrder) {
        this.isQuickOrder = isQuickOrder;
    }

    public Context getContext() {
        return context;
    }

    public MIniFile getMIniFile() {
        return iniFile;
    }

    /** 国债逆回购的品种与休市日（assets/pledged.ini，HqPledgedUtils）。 */
    public MIniFile getPledgedIniFile() {
        if (pledgedIniFile == null) {
            pledgedIniFile = new MIniFile();
            // Loaded on first use and reused after that; it needs the context set by init.
            pledgedIniFile.load(pledgedIniFile.readFile(context, "pledged.ini"));
        }
        return pledgedIniFile;
    }

    /**
     * 用这些地址重建股票交易连接（未连接），userText 记下地址。
     */
    public void initStockTradeNetNew(List<String> addrList) {
        // This list is shared with initRzrqTradeNet, so it holds the addresses from whichever of
        // the two methods ran last.
        tradeAddrList = addrList;
        if (mTradeStockNet != null) {
            // The old connection is unregistered from EventBus before it is dropped, so it stops
            // receiving events alongside the new one.
            EventBus.getDefault().unregister(mTradeStockNet);
        }
        mTradeStockNet = new StockTradeNet(this);
        // An empty list gives an empty userText instead of an index error.
        mTradeStockNet.userText = addrList.isEmpty() ? "" : addrList.get(0);
    }

    /**
     * 用这些地址重建融资融券交易连接（未连接），userText 记下地址。
     */
    public void initRzrqTradeNet(List<String> addrList) {
        tradeAddrList = addrList;
        if (mTradeRzrqNet != null) {
            EventBus.getDefault().unregister(mTradeRzrqNet);
        }
        mTradeRzrqNet = new RzrqTradeNet(this);
        mTradeRzrqNet.userText = addrList.isEmpty() ? "" : addrList.get(0);
    }

    /** 已登录且连接未断：loginWay 3 融资融券，其余股票（LoginEvent 的类别）。 */
    public boolean isTradeLinkUp(int loginWay) {
        // Requires both the login flag and a live connection for the chosen side.
        return loginWay == 3 ? isTradeRzrqLogin && mTradeRzrqNet.isConnected() : isTradeStockLogin && mTradeStockNet.isConnected();
    }

    /** 业务类型 6 为融资融券连接，其余为股票连接。 */
    public StockTradeNet getTradeNet(int businessType) {
        // Returning mTradeRzrqNet here as a StockTradeNet relies on RzrqTradeNet being a subtype
        // of StockTradeNet.
        return businessType == 6 ? mTradeRzrqNet : mTradeStockNet;
    }
}
