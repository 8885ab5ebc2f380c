/*
 * Immutable pair of public final ints, taken as given with no range check.
 */
package com.gallenor.base.resp;

/**
 * 模拟（行情端发起的）交易登录的结果：kind 为账户种类（1 股票），state 为 1 成功、2 退出、3 失败。
 */
public class MoniLoginEvent {
    public final int kind;
    public final int state;

    public MoniLoginEvent(int kind, int state) {
        this.kind = kind;
        this.state = state;
    }
}
