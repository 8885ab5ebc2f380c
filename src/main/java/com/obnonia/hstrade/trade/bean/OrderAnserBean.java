package com.obnonia.hstrade.trade.bean;

/**
 * 交易服务器对一个委托或业务申请的应答：message 为应答文字（字段 559）。
 */
public class OrderAnserBean {
    public String message;
}
