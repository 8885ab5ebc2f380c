/*
 * Page callback that receives the daily limit counts for a month as TrendData, once per index.
 */
package com.obnonia.wealth.hq.view;

import com.gallenor.base.router.hqimpl.TrendData;

/**
 * 近一月每日涨跌停家数（功能 44）的页面，每个指数一次。
 */
public interface IHq44View {

    void onMonthCountsLoaded(TrendData trendData);
}
