/*
 * Only the success callback is required. The error callback does nothing by default, so an error
 * shows nothing unless the page overrides it.
 */
package com.obnonia.hstrade.trade.view;

import com.obnonia.hstrade.trade.bean.TradeStockInfo;

/**
 * 证券信息（0600）：代码 stockCode、名称 price、市场 orderState、股东账号 stockName、
 * 涨停 limitUp、跌停 limitDown；或服务器的出错文字。
 */
public interface ITrade0600View {
    void showTrade0600Info(TradeStockInfo tradeStockInfo);

    /** 不必提示查询出错的页面（如 LOF）可不实现。 */
    default void showTrade0600Error(String errorMsg) {
    }
}
