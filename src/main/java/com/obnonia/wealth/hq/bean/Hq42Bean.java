/*
 * Fields are filled from the reply and read directly. middleCounts starts as an empty array, so a
 * bean without data has no bands rather than a null array.
 */
package com.obnonia.wealth.hq.bean;

/**
 * 一个指数的成份股涨跌分布（功能 42）。middleCounts 是涨停与跌停之间、平盘以外的各区间家数，从涨幅最大
 * 到跌幅最大：涨 ≥7%、5-7%、3-5%、0-3%，跌 0-3%、3-5%、5-7%、≥7%。date 为 yyyyMMdd，time 为 HHmmss。
 */
public class Hq42Bean {
    public int market;
    public String code;
    public int[] middleCounts = new int[0];
    public int limitDownCount;
    public int limitUpCount;
    public int flatCount;
    public int oneWordLimitDownCount;
    public int oneWordLimitUpCount;
    public int suspendedCount;
    public int date;
    public int time;
}
