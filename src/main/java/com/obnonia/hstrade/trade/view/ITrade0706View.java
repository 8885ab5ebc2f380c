/*
 * Receives the whole stock list in one call.
 */
package com.obnonia.hstrade.trade.view;

import com.obnonia.hstrade.trade.bean.TradeStockInfo;

import java.util.List;

/** 信用账户的证券信息（0706）。 */
public interface ITrade0706View {
    void showStocks(List<TradeStockInfo> stocks);
}
