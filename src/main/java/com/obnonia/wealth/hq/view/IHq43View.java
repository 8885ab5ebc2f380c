/*
 * Page callback that receives the intraday limit-count TrendData, once per index.
 */
package com.obnonia.wealth.hq.view;

import com.gallenor.base.router.hqimpl.TrendData;

/**
 * 当日涨跌停家数走势（功能 43）的页面，每个指数一次。
 */
public interface IHq43View {

    void onDayCountsLoaded(TrendData trendData);
}
