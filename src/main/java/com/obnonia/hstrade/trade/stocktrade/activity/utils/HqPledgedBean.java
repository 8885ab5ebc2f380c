/*
 * Holds one product's code, period name and day count, plus the four yyyyMMdd dates that
 * HqPledgedUtils.fillDates computes from days.
 */
package com.obnonia.hstrade.trade.stocktrade.activity.utils;

/**
 * 一个逆回购品种今天下单时的日期（yyyyMMdd）：交易日、计息起始日（首次交收日）、资金可用日（到期日）与
 * 资金可取日（到期交收日）。
 */
public class HqPledgedBean {
    public String code;
    public String period;
    /**
     * Calendar days from the trade date to the due date, before the due date is rolled forward to
     * a trade day.
     */
    public int days;
    public String tradeDate;
    public String startDate;
    public String arrivalDate;
    public String withdrawDate;
}
