/*
 * Converts quote data. Here, it fills the gaps in intraday trend points.
 */
package com.obnonia.wealth.hq.utils;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.TrendData;
import com.gallenor.base.router.hqimpl.TrendInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 行情数据的转换。
 */
public class HqDataUtils {

    /**
     * 没有成交的分钟（价格为 0）沿用前一分钟的价格与均价，开盘前沿用昨收，得到连续的分时走势。
     */
    public static List<TrendInfo> convertTrendData(TrendData trendData, StockInfo stockInfo) {
        List<TrendInfo> list = new ArrayList<>();
        // Both values start at the previous close, so leading zero-price minutes show the previous
        // close. Example: prices 0, 1050, 0 with a previous close of 1000 become 1000, 1050, 1050.
        long price = stockInfo.preClosePrice;
        long avgPrice = stockInfo.preClosePrice;
        for (TrendInfo point : trendData.trendList) {
            TrendInfo info = new TrendInfo();
            info.date = point.date;
            info.volume = point.volume;
            // Only a price of 0 marks a gap. Whenever the price is nonzero, the point's avgPrice
            // is taken as is. Date and volume are always copied.
            if (point.price != 0) {
                price = point.price;
                avgPrice = point.avgPrice;
            }
            info.price = price;
            info.avgPrice = avgPrice;
            list.add(info);
        }
        return list;
    }
}
