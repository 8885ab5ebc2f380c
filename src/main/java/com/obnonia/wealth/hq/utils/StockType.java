/*
 * Holds the market constants SH, SZ and NEEQ, which other code compares with StockInfo market
 * values. getType only forwards to StockUtils.getDisplayType.
 */
package com.obnonia.wealth.hq.utils;

import com.gallenor.base.bean.StockInfo;
import com.obnonia.wealth.common.utils.StockUtils;

/**
 * 证券的显示类别（按市场，见 StockUtils.getDisplayType）。
 */
public class StockType {
    public static final int SH = 1;
    public static final int SZ = 2;
    /** 新三板：集合竞价成交，分时里没有成交的分钟价格为 0，要经 HqDataUtils.convertTrendData 补齐 */
    public static final int NEEQ = 8;

    public static int getType(StockInfo stockInfo) {
        return StockUtils.getDisplayType(stockInfo);
    }
}
