/*
 * Counts are plain ints, and time is kept as display text.
 */
package com.obnonia.wealth.hq.bean;

/**
 * 涨跌停家数走势的一点：时间（HH:mm 或 MM/dd）、涨停、跌停、非一字涨停家数。
 */
public class RiseFallInfo {
    public String time;
    public int limitUpCount;
    public int limitDownCount;
    public int naturalLimitUpCount;
}
