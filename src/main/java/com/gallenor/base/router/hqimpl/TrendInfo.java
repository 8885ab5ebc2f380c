package com.gallenor.base.router.hqimpl;

/**
 * One point of a trend: its date label (MM/dd) and the counts of limit-up, limit-down and one-price
 * limit-up stocks.
 */
public class TrendInfo {
    public String date;
    public int limitUpCount;
    public int limitDownCount;
    public int oneWordLimitUpCount;
}
