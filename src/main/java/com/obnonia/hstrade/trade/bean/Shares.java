/*
 * Holds one shareholder code, collected from the holder list when a stock login is saved.
 */
package com.obnonia.hstrade.trade.bean;

/**
 * 资金账号下的一个股东账号。
 */
public class Shares {
    public String code;
}
