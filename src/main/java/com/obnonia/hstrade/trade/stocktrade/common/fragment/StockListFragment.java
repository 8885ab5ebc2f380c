/*
 * The query list under a business page, such as holdings. It uses the default fund-account fields
 * and needs no presenter of its own, because StockListManager runs the query. A clicked row
 * becomes a TradeStockInfo, through the config's code list, and is posted on EventBus with the
 * trade type.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import android.os.Bundle;

import com.gallenor.base.bean.StockItemData;
import com.obnonia.hstrade.common.utils.HVSItemData;
import com.obnonia.hstrade.trade.event.ListItemClickItem;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 业务页下半部的查询列表（如持仓）：点一行即发出 ListItemClickItem（那一行的 TradeStockInfo 与交易类别），
 * 由上半部的业务页填入代码与名称。
 */
public class StockListFragment extends StockListBaseFragment {

    public static StockListFragment newInstance(int tradeType, int listId) {
        StockListFragment fragment = new StockListFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupQueryField() {
        // Assigns the same SparseArray rather than a copy, so changes to either field show in
        // both.
        queryFields = defaultQueryFields;
    }

    @Override
    protected void initPresenter() {
    }

    @Override
    protected void onStockItemsSelected(List<StockItemData> storedStockItems, int position) {
        // queryConfig is null until the configuration arrives through
        // StockListManager.applyConfig, and clicks before then post nothing.
        if (queryConfig != null) {
            EventBus.getDefault().post(new ListItemClickItem(
                    HVSItemData.getTradeStockInfo(storedStockItems, queryConfig.codeList, listId), tradeType));
        }
    }
}
