package com.obnonia.hstrade.trade.stocktrade.guz.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

/**
 * 要约申报 / 解除（0313）的应答（合同编号），或服务器的出错文字。
 */
public interface ITrade0313View {
    void showOrderResult(OrderAnserBean orderAnserBean);

    void showErrorMessage(String message);
}
