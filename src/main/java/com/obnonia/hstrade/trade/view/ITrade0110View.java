/*
 * Receives either a parsed answer on success or the server's error text.
 */
package com.obnonia.hstrade.trade.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

/** 修改密码（0110）的结果。 */
public interface ITrade0110View {
    void onModifySuccess(OrderAnserBean answer);

    void onModifyError(String error);
}
