/*
 * Immutable event pairing a suitability prompt with the connection that raised it, so the page's
 * answer goes back to that same connection.
 */
package com.obnonia.hstrade.trade.login;

import com.obnonia.hstrade.common.net.TradeNet;

/**
 * 交易连接要页面显示的适当性提示；客户点的按钮交回 net.onSuitableButtonClick。
 * type：1 检查结果，2 适当性信息，3 签署风险揭示，4 客户风险信息。
 */
public class SuitableEvent {
    public final int type;
    public final SuitableBean bean;
    public final TradeNet net;

    public SuitableEvent(int type, SuitableBean bean, TradeNet net) {
        this.type = type;
        this.bean = bean;
        this.net = net;
    }
}
