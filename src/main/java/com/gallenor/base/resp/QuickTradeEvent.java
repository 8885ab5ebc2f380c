/*
 * Immutable; type is fixed by the constructor and not checked.
 */
package com.gallenor.base.resp;

/**
 * 快捷交易的事件，type 1 表示期权模拟练习页已关闭。
 */
public class QuickTradeEvent {
    public final int type;

    public QuickTradeEvent(int type) {
        this.type = type;
    }
}
