/*
 * One line of text, filled from field 1875 of a reply record.
 */
package com.obnonia.hstrade.trade.stocktrade.finance.bean;

/**
 * 电子合同"信息确认"一步的一行。
 */
public class ConfirmContentBean {
    public String name;
}
