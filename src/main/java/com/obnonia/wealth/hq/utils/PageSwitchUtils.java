/*
 * Opens the detail page of a security. Every entry point ends up passing a list and a position, so
 * the opened page can move through the list. An index-type security opens QLPlateDetailActivity,
 * and any other type opens QLTrendKLineActivity.
 */
package com.obnonia.wealth.hq.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.gallenor.base.bean.StockInfo;
import com.obnonia.wealth.hq.activity.QLPlateDetailActivity;
import com.obnonia.wealth.hq.activity.QLTrendKLineActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 打开个股详情页。
 */
public class PageSwitchUtils {
    /** 指数（类型 1）的详情是板块页 */
    private static final int TYPE_INDEX = 1;

    public static void openStockDetail(Context context, String name, String code, int market, int type) {
        StockInfo stockInfo = new StockInfo(name, market, code);
        // The type is narrowed to a byte before it is compared with TYPE_INDEX.
        stockInfo.type = (byte) type;
        openStockDetail(context, stockInfo);
    }

    public static void openStockDetail(Context context, StockInfo stockInfo) {
        openStockDetail(context, Collections.singletonList(stockInfo), 0);
    }

    /**
     * 打开 stockList 中第 index 只证券的详情页（指数为板块页 QLPlateDetailActivity），可在该列表中前后翻看。
     */
    public static void openStockDetail(Context context, List<StockInfo> stockList, int index) {
        // Only the selected item's type picks the page. An index outside the list throws here,
        // before any Intent is built.
        Class<?> page = stockList.get(index).type == TYPE_INDEX ? QLPlateDetailActivity.class : QLTrendKLineActivity.class;
        Intent intent = new Intent(context, page)
                .putExtra(QLTrendKLineActivity.EXTRA_STOCK_LIST, new ArrayList<>(stockList))
                .putExtra(QLTrendKLineActivity.EXTRA_INDEX, index);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
