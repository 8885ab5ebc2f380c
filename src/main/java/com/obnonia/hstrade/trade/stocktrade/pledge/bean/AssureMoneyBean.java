package com.obnonia.hstrade.trade.stocktrade.pledge.bean;

/**
 * One row per stock code; every amount is held as a string.
 */
public class AssureMoneyBean {
    public String stockCode;
    public String stockName;
    public String marketValue;
    public String limitAmount;
    public String frozenAmount;
    public String availableAmount;
}
