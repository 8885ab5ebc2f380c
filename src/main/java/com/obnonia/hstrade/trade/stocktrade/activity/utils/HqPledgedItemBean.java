/*
 * One parsed [pledged] entry. The line reads code,market,period,days, split on commas by
 * readPledgedItems.
 */
package com.obnonia.hstrade.trade.stocktrade.activity.utils;

/**
 * 国债逆回购的一个品种（pledged.ini [pledged]）：代码、市场（1 沪、2 深）、期限名与期限天数。
 */
public class HqPledgedItemBean {
    public String code;
    public int market;
    public String period;
    public int days;
}
