/*
 * Passes the configured list for configName straight to the page.
 */
package com.obnonia.hstrade.trade.stocktrade.common.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.stocktrade.common.view.IStockListFuncView;

/**
 * 功能页的页签表，取自交易配置（funcs）。
 */
public class StockListFuncPresenter {
    private final IStockListFuncView view;

    public StockListFuncPresenter(IStockListFuncView view) {
        this.view = view;
    }

    public void loadFuncList(String configName) {
        // Unlike StockKeyValuePresenter, this passes the list on exactly as getFuncList returns
        // it, without copying.
        view.showTradeList(QlMobileApp.getInstance().configManager.getFuncList(configName));
    }
}
