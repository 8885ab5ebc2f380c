/*
 * The callbacks that deliver a warning message or an order answer bean to a screen.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

public interface ITrade0806View {
    void showWarning(String msg);

    void showOrderResult(OrderAnserBean orderAnserBean);
}
