/*
 * toString shows only the account, while the saved JSON holds both fields.
 */
package com.obnonia.hstrade.trade.login;

/**
 * 交易登录的账号与密码（登录成功后以 JSON 存下，断线重连时再用）。
 */
public class TradeLoginBean {
    public String account;
    public String password;

    @Override
    public String toString() {
        return "TradeLoginBean{account=" + account + "}";
    }
}
