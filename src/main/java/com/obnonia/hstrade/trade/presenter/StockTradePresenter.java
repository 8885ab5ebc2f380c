/*
 * Stock session helper that acts on the shared application state rather than on owner.
 */
package com.obnonia.hstrade.trade.presenter;

import com.gallenor.base.resp.LoginEvent;
import com.obnonia.hstrade.app.QlMobileApp;

import org.greenrobot.eventbus.EventBus;

/**
 * 股票交易的会话操作，owner 为使用它的连接或页面。
 */
public class StockTradePresenter<T> {
    private final T owner;

    public StockTradePresenter(T owner) {
        this.owner = owner;
    }

    /** 退出股票交易登录并关闭股票交易连接，发 LoginEvent(2)（回到登录）。 */
    public void unLogin() {
        QlMobileApp app = QlMobileApp.getInstance();
        app.isTradeStockLogin = false;
        // A null connection is skipped, but the flag is still cleared and the event still posted.
        if (app.mTradeStockNet != null) {
            app.mTradeStockNet.close();
        }
        EventBus.getDefault().post(new LoginEvent(2));
    }
}
