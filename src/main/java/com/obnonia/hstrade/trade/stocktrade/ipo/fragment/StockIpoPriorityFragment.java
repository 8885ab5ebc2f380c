/*
 * Reuses the generic query page. The query key comes from the str argument, and list_120 selects
 * the stock-account query type while any other key, null included, selects the margin-account
 * type.
 */
package com.obnonia.hstrade.trade.stocktrade.ipo.fragment;

import android.text.TextUtils;

import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockQueryFragment;

/**
 * 新股调整优先级：参数 str 为交易配置中的查询，list_120 查股票账户，其余查融资融券账户。
 */
public class StockIpoPriorityFragment extends StockQueryFragment {

    @Override
    protected String queryKey() {
        return getArguments().getString("str");
    }

    @Override
    protected String queryType() {
        return TextUtils.equals(queryKey(), "list_120") ? "trade_query_stock" : "trade_query_rzrq";
    }
}
