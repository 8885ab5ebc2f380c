/*
 * Immutable carrier of a connection-loss notice: the two int fields are set once in the
 * constructor and only read back.
 */
package com.obnonia.hstrade.base;

/**
 * 交易连接不可用：type 1 股票、3 融资融券；code 202 锁屏超时、205 股票断线、206 融资融券断线、
 * 107 股票超时、108 融资融券超时。
 */
public class DisconnectEvent {
    private final int type;
    private final int code;

    public DisconnectEvent(int type, int code) {
        this.type = type;
        this.code = code;
    }

    public int getType() {
        return type;
    }

    public int getCode() {
        return code;
    }
}
