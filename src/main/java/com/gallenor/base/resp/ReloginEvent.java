/*
 * Immutable; the single flag is fixed by the constructor.
 */
package com.gallenor.base.resp;

/**
 * 断线后自动重新登录交易的结果。
 */
public class ReloginEvent {
    public final boolean success;

    public ReloginEvent(boolean success) {
        this.success = success;
    }
}
