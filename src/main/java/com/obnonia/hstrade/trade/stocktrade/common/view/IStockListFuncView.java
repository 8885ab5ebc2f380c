/*
 * Receives the configured tab list from StockListFuncPresenter.
 */
package com.obnonia.hstrade.trade.stocktrade.common.view;

import com.obnonia.hstrade.trade.bean.TradeListBean;

import java.util.List;

/**
 * 功能页：页签表到了。
 */
public interface IStockListFuncView {
    void showTradeList(List<TradeListBean> tradeList);
}
