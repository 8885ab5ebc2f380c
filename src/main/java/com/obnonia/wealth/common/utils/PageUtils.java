package com.obnonia.wealth.common.utils;

import android.content.Context;

import com.gallenor.base.bean.StockInfo;

/**
 * 打开应用内的其他页面。
 */
public class PageUtils {

    /**
     * 代码检索页以 market -1 或 -2 打开时，所选证券交给的页面。以这两种方式打开检索页的页面还不在本应用中，
     * 暂不打开任何页面。
     */
    public static void openSearchPick(Context context, StockInfo stockInfo, int mode) {
    }
}
