/*
 * One electronic-contract step; EectronicContractActivity receives a list of these as JSON.
 */
package com.obnonia.hstrade.trade.stocktrade.common.bean;

/**
 * 电子合同的一步：标题与合同网页地址（无地址或标题含"信息确认"时为内置的确认列表）。
 */
public class ProtocalBean {
    public String title;
    public String url;
}
