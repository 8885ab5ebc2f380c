/*
 * Plain holder; prices are ints, and volume is a long.
 */
package com.obnonia.wealth.hq.bean;

/**
 * K 线的一根：日期标签、开高低收（按证券小数位放大的整数）与成交量。
 */
public class KLineInfo {
    public String date;
    public int open;
    public int high;
    public int low;
    public int close;
    public long volume;
}
