/*
 * onSubmitResult carries only the message field, and errors arrive as showMessage text.
 */
package com.obnonia.hstrade.trade.stocktrade.common.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

/**
 * 风险测评提交（0122）。
 */
public interface ITrade0122View {
    void onSubmitResult(OrderAnserBean orderAnserBean);

    void showMessage(String message);
}
