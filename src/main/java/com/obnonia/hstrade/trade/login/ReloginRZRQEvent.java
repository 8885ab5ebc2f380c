/*
 * Immutable event holding only whether the re-login succeeded.
 */
package com.obnonia.hstrade.trade.login;

/**
 * 断线后自动重新登录融资融券交易的结果。
 */
public class ReloginRZRQEvent {
    public final boolean success;

    public ReloginRZRQEvent(boolean success) {
        this.success = success;
    }
}
