/*
 * Exactly one method is called per accepted reply; codes other than 100 and 102 call neither.
 */
package com.obnonia.hstrade.trade.rzrqtrade.view;

import com.obnonia.hstrade.trade.rzrqtrade.bean.RzrqMoneyInfo;

/**
 * 还款（0713）：成功时给委托编号与实际还款金额，失败时给服务器的出错文字。
 */
public interface ITrade0713View {
    void onCommitSuccess(RzrqMoneyInfo info);

    void onCommitError(String errMsg);
}
