/*
 * Carries a trade server reply; the password-change presenter fills only message and leaves the
 * other fields null.
 */
package com.obnonia.hstrade.trade.bean;

/**
 * 交易服务器对一个委托或业务申请的应答：message 为应答文字（字段 559），serialNo 为流水编号（字段 1587），
 * contractNo 为合同编号；code 与 detail 为应答的返回码与说明（质押委托，字段 2337、2338）。
 */
public class OrderAnserBean {
    public String message;
    public String serialNo;
    public String contractNo;
    public String code;
    public String detail;
}
