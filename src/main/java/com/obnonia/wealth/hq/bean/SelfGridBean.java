/*
 * stockInfo starts null and trendList empty; QLTrendKLineActivity fills both before passing the
 * bean to the trend view.
 */
package com.obnonia.wealth.hq.bean;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.TrendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 持仓网格的一格：证券行情与其分时走势。
 */
public class SelfGridBean {
    public StockInfo stockInfo;
    public List<TrendInfo> trendList = new ArrayList<>();
}
