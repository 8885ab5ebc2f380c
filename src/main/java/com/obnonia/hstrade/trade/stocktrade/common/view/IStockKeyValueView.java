/*
 * Each call brings fresh copies, so the page may edit them in place.
 */
package com.obnonia.hstrade.trade.stocktrade.common.view;

import com.obnonia.hstrade.trade.bean.TradeListBean;

import java.util.List;

/** StockKeyValuePresenter 的页面：键值表 functionName 到了（没有这张表时为空表）。 */
public interface IStockKeyValueView {
    void onTypeListLoaded(List<TradeListBean> list, String functionName);
}
