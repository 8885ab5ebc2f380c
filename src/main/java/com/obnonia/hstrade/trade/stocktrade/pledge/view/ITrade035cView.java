/*
 * Trade035cPresenter calls showOrderResult on code 100 and showErrorMessage on code 102.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

/**
 * 质押委托（035c）的应答或出错文字。
 */
public interface ITrade035cView {
    void showOrderResult(OrderAnserBean orderAnserBean);

    void showErrorMessage(String message);
}
