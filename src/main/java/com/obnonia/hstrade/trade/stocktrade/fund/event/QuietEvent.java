/*
 * Carries only an int type, fixed at construction.
 */
package com.obnonia.hstrade.trade.stocktrade.fund.event;

/**
 * 关闭提示窗口；type 1：关闭所有适当性弹窗。
 */
public class QuietEvent {
    public final int type;

    public QuietEvent(int type) {
        this.type = type;
    }
}
