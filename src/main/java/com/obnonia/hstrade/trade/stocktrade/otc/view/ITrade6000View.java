/*
 * Shows either the order answer of a 6000 request or its error text.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

public interface ITrade6000View {
    void showOrderResult(OrderAnserBean orderAnserBean);

    void showError(String errorMsg);
}
