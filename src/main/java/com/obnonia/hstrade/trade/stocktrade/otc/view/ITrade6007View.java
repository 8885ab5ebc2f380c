/*
 * Shows either the answer of a 6007 transfer request or its error text.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

public interface ITrade6007View {
    void showTransferResult(OrderAnserBean orderAnserBean);

    void showError(String errorMsg);
}
