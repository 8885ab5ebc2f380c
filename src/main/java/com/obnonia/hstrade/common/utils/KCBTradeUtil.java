/*
 * Tells whether a security is on the STAR segment, either by market 1 with quote type 3 or by a
 * code beginning with 688, and passes price decimals to the five-level quote view.
 */
package com.obnonia.hstrade.common.utils;

import com.gallenor.base.bean.StockInfo;
import com.obnonia.hstrade.common.widget.StockFiveView;

/**
 * 科创板：沪市（1）行情类别 3 的证券；688 开头的是科创板股票。
 */
public class KCBTradeUtil {

    public static boolean isKcbStock(int market, int type) {
        return market == 1 && type == 3;
    }

    public static boolean isKcbCode(String code) {
        return code != null && code.startsWith("688");
    }

    /** 五档显示这只证券的行情，价格保留 priceDecimals 位小数。 */
    public static void updateFiveView(StockInfo stockInfo, int priceDecimals, StockFiveView fiveView) {
        stockInfo.decimals = priceDecimals;
        fiveView.setStockInfo(stockInfo);
    }
}
