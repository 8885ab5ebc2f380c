package com.obnonia.wealth.hq.utils;

import android.content.Context;

import com.gallenor.base.bean.StockInfo;

import java.util.Collections;
import java.util.List;

/**
 * 打开个股详情页。
 */
public class PageSwitchUtils {

    public static void openStockDetail(Context context, String name, String code, int market, int type) {
        StockInfo stockInfo = new StockInfo(name, market, code);
        stockInfo.type = (byte) type;
        openStockDetail(context, stockInfo);
    }

    public static void openStockDetail(Context context, StockInfo stockInfo) {
        openStockDetail(context, Collections.singletonList(stockInfo), 0);
    }

    /**
     * 打开 stockList 中第 index 只证券的详情页，可在该列表中前后翻看。详情页还不在本应用中，暂不打开任何页面。
     */
    public static void openStockDetail(Context context, List<StockInfo> stockList, int index) {
    }
}
