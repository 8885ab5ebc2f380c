/*
 * showQueryResult passes both the display cells and the full field map of every row. A page can
 * show the cells and still read any field of a tapped row from the matching record.
 */
package com.obnonia.hstrade.trade.view;

import android.util.SparseArray;

import com.gallenor.base.bean.StockItemData;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;

import java.util.List;

/**
 * BuySellQueryPresenterNew 的页面：配置到了，查询开始、结束，各行的格子与各行全部字段（字段号 → 内容），
 * 服务器的出错文字；请求由页面给出。
 */
public interface ITradeQueryViewNew {
    TradeQueryRequestBean getRequestBean();

    void onConfigLoaded(TradeQueryConfigBean config);

    void onQueryStart();

    void onQueryEnd();

    void showError(String message);

    void showQueryResult(List<List<StockItemData>> rows, List<SparseArray<String>> records);
}
