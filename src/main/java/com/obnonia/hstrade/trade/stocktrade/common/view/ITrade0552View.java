/*
 * Success text and error text reach the page through separate methods.
 */
package com.obnonia.hstrade.trade.stocktrade.common.view;

/**
 * 开放式基金账户自助开户（0552）。
 */
public interface ITrade0552View {
    void showMessage(String msg);

    void showOpenSuccess(String msg);
}
