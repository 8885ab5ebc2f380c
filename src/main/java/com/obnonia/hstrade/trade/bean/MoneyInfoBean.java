package com.obnonia.hstrade.trade.bean;

/**
 * Amounts are kept as text as received; no numeric parsing here.
 */
public class MoneyInfoBean {
    public String currency;// 币种
    public String balance;// 资金余额
    public String available;// 可用余额
    public String frozen;// 冻结金额
}
