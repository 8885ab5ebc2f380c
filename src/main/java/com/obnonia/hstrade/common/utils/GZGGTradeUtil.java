/*
 * Exposes the market check through one shared Companion instance, called as
 * GZGGTradeUtil.Companion.isGzggStock.
 */
package com.obnonia.hstrade.common.utils;

import com.gallenor.base.bean.StockInfo;

/**
 * 股转挂牌（全国股转系统，行情市场 20）的证券。
 */
public class GZGGTradeUtil {
    public static final Companion Companion = new Companion();

    public static final class Companion {
        /** 股转挂牌的证券价格按两位小数调整。 */
        public boolean isGzggStock(StockInfo stockInfo) {
            // A null stock always gives false.
            return stockInfo != null && stockInfo.market == 20;
        }
    }
}
