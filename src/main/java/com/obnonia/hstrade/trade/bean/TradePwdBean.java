/*
 * Request data for a password change; the presenter sends all three fields as given.
 */
package com.obnonia.hstrade.trade.bean;

/**
 * 修改密码（0110）的请求：原密码、新密码与密码类别（"修改密码类型" 表的值，1 交易密码）。
 */
public class TradePwdBean {
    public String oldPassword;
    public String newPassword;
    public String passwordType;
}
