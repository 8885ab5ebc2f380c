/*
 * The callbacks that deliver an error message or an order confirmation answer to a screen.
 */
package com.obnonia.hstrade.trade.stocktrade.bankTransfer.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

public interface ITrade0807View {
    void showError(String msg);

    void showConfirmResult(OrderAnserBean orderAnserBean);
}
