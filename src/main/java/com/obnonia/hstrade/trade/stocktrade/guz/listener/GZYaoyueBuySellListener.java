/*
 * The callbacks a tender-offer page implements so it hears share-type choices, tab switches and
 * quote refresh requests.
 */
package com.obnonia.hstrade.trade.stocktrade.guz.listener;

/**
 * 要约页面上 YaoyueTradeUtil 回告的选择：股份性质、页签、行情刷新。
 */
public interface GZYaoyueBuySellListener {
    void onShareTypeSelected(String bizCode);

    void setShareType(String value);

    void onTabChanged(int tab);

    void refreshQuote(String userNo);
}
