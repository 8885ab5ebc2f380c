/*
 * Plain string holder for one stock's pledge figures; PledgeAddFragment reads only stockCode and
 * pledgeableAmount.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.bean;

public class AssureMoneyBean {
    public String stockCode;
    public String maxMoney;
    public String pledgeableAmount;
    public String convertRate;
    public String protocolPrice;
    public String availableAmount;
}
