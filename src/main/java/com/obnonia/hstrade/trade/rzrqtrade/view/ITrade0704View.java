/*
 * The single callback, fired only for a successful 0704 reply.
 */
package com.obnonia.hstrade.trade.rzrqtrade.view;

import com.obnonia.hstrade.trade.rzrqtrade.bean.RzrqMoneyInfo;

/**
 * 信用账户的负债总额与可用资金（0704）。
 */
public interface ITrade0704View {
    void showMoneyInfo(RzrqMoneyInfo info);
}
