/*
 * A plain holder of strings. Each request fills only its own pair of fields and leaves the other
 * two null.
 */
package com.obnonia.hstrade.trade.rzrqtrade.bean;

/**
 * 信用账户的负债与资金（0704），或一笔还款（0713）的结果：实际还款金额与委托编号。
 */
public class RzrqMoneyInfo {
    public String totalDebt;
    public String availableMoney;
    public String actualRepayAmount;
    public String entrustNo;
}
