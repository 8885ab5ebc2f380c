package com.obnonia.hstrade.trade.bean;

/**
 * 委托的应答：合同编号（字段 193）与服务器的说明文字。
 */
public class OrderAnserBean {
    public String contractNo;
    public String message;
}
