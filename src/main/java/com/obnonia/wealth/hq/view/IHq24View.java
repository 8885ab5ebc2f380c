/*
 * Page contract for constituent ranking: it receives the loaded stock list and supplies its
 * HKRankBean on demand.
 */
package com.obnonia.wealth.hq.view;

import com.gallenor.base.router.hqimpl.StockListData;
import com.obnonia.wealth.hq.bean.HKRankBean;

/**
 * 成份股排行（功能 24）的页面。
 */
public interface IHq24View {

    void onStockListLoaded(StockListData stockListData);

    HKRankBean getHKRankBean();
}
