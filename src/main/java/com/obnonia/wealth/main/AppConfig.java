/*
 * Process-wide static values read by the settings and "mine" pages. Other code writes them, and
 * they keep their values until the process ends.
 */
package com.obnonia.wealth.main;

/**
 * 设置与"我的"页面所用的配置：券商号、是否提供盘后分时，以及当前连接的交易服务器。
 */
public class AppConfig {
    /** 券商号，QlgHqApp.setBrokerInfo 时记下 */
    public static int brokerId;
    /** 设置里是否列出"盘后分时"开关 */
    public static boolean showPanhouFenshi = true;
    /** 交易服务器 host:port 与名称，交易连接建立时记下（StockTradeNet.onLinkUp） */
    public static String tradeServerAddr = "";
    public static String tradeServerName = "";
}
