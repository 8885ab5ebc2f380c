/*
 * One callback per outcome: the parsed answer, or the error text.
 */
package com.obnonia.hstrade.trade.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

/** 修改客户资料（0121）的结果。 */
public interface ITrade0121View {
    void onOrderAnswer(OrderAnserBean answer);

    void showError(String error);
}
