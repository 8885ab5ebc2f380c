/*
 * Declares the callbacks for a loaded list of TradeStockInfo or an error message.
 */
package com.obnonia.hstrade.trade.login;

import com.obnonia.hstrade.trade.bean.TradeStockInfo;

import java.util.List;

public interface ITrade052eView {
    void onStockListLoaded(List<TradeStockInfo> list);

    void onError(String msg);
}
