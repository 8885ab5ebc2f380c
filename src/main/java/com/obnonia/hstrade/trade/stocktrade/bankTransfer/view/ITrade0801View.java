/*
 * The callbacks that deliver an order answer bean or an error message to a screen.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

public interface ITrade0801View {
    void showOrderResult(OrderAnserBean orderAnserBean);

    void showError(String msg);
}
