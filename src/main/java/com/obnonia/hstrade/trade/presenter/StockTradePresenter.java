package com.obnonia.hstrade.trade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;

/**
 * 股票交易的会话操作，owner 为使用它的连接或页面。
 */
public class StockTradePresenter<T> {
    private final T owner;

    public StockTradePresenter(T owner) {
        this.owner = owner;
    }

    /** 退出股票交易登录并关闭股票交易连接。 */
    public void unLogin() {
        QlMobileApp app = QlMobileApp.getInstance();
        app.isTradeStockLogin = false;
        if (app.mTradeStockNet != null) {
            app.mTradeStockNet.close();
        }
    }
}
