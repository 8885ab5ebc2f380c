/*
 * Two callbacks are required, and the warning hook has an empty default.
 */
package com.obnonia.hstrade.trade.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

/**
 * 委托（0300）的应答，或服务器的出错文字。
 */
public interface ITrade0300View {
    void showOrderResult(OrderAnserBean orderAnserBean);

    void showError(String msg);

    /** 需要提醒的应答（不必处理的页面可不实现）。 */
    default void onWarning(String warning) {
    }
}
