/*
 * Immutable event asking the trade home page to reload funds.
 */
package com.obnonia.hstrade.trade.event;

/**
 * 交易首页要刷新资金：type 1 股票。
 */
public class RefreshMoneyEvent {
    public final int type;

    public RefreshMoneyEvent(int type) {
        this.type = type;
    }
}
