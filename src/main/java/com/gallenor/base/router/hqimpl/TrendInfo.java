/*
 * Prices and volume are whole numbers (long) and the counts are ints. A field that a given kind of
 * point does not fill keeps Java's default of 0, or null for date.
 */
package com.gallenor.base.router.hqimpl;

/**
 * One point of a trend: its label (HH:mm within a day, MM/dd across days), the price, average price
 * and volume of a stock's trend (a daily bar adds its open, high and low; price is its close), or the counts of limit-up, limit-down and one-price limit-up stocks of
 * an index's constituents.
 */
public class TrendInfo {
    public String date;
    public long openPrice;
    public long highPrice;
    public long lowPrice;
    public long price;
    public long avgPrice;
    public long volume;
    public int limitUpCount;
    public int limitDownCount;
    public int oneWordLimitUpCount;
}
