package com.obnonia.hstrade.trade.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

/**
 * 委托（0300）的应答，或服务器的出错文字。
 */
public interface ITrade0300View {
    void showOrderResult(OrderAnserBean orderAnserBean);

    void showError(String msg);
}
