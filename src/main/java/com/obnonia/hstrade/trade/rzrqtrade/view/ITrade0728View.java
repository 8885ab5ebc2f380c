/*
 * Trade0728Presenter calls one of these per 7/0x28 reply; other error codes call neither.
 */
package com.obnonia.hstrade.trade.rzrqtrade.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

/**
 * 融资融券投票（0728）：申报的应答（合同编号、应答文字），或服务器的出错文字。
 */
public interface ITrade0728View {
    void onOrderSuccess(OrderAnserBean bean);

    void onSubmitFailed(String errorMessage);
}
