/*
 * The list callback is required. The count callback has an empty default, so pages that ignore it
 * need no change.
 */
package com.obnonia.hstrade.trade.view;

import com.obnonia.hstrade.trade.bean.TradeStockInfo;

import java.util.List;

/**
 * 持仓（0501）：每只证券的代码 stockCode、名称 price、市场 orderState、可用数量 availableQty。
 */
public interface ITrade0501View {
    void showTradeStockList(List<TradeStockInfo> stockList);

    /** 持仓只数（不必处理的页面可不实现）。 */
    default void onCountChanged(int count) {
    }
}
