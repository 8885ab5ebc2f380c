/*
 * Describes one login account kind; accountType is sent with the login request.
 */
package com.obnonia.hstrade.trade.bean;

/**
 * 登录用的账号种类：名称（如 "资金账号"）、在列表中的位置与类别（登录请求的账号类别）。
 */
public class LoginAccountBean {
    public String accountName;
    public int accountIndex;
    public int accountType;
}
