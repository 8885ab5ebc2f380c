/*
 * Immutable: the way is fixed in the constructor and read only through getLoginWay.
 */
package com.gallenor.base.resp;

/**
 * 交易登录页的事件：0 退出登录页，2 股票交易登录，3 信用交易登录。
 */
public class LoginEvent {
    private final int loginWay;

    public LoginEvent(int loginWay) {
        this.loginWay = loginWay;
    }

    public int getLoginWay() {
        return loginWay;
    }
}
