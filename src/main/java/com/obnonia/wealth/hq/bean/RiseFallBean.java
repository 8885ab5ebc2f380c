/*
 * Plain int counters; nothing here checks that they agree with one another.
 */
package com.obnonia.wealth.hq.bean;

/**
 * 沪深涨跌统计的汇总家数：上涨（含涨停）、下跌（含跌停）、涨停、跌停、非一字跌停、一字涨停、平盘、停牌。
 */
public class RiseFallBean {
    public int fallCount;
    public int riseCount;
    public int limitDownCount;
    public int limitUpCount;
    public int naturalLimitDownCount;
    public int oneWordLimitUpCount;
    public int flatCount;
    public int suspendedCount;
}
