/*
 * A concrete query list. newInstance packs the trade type and list id, and onInitData uses the
 * list id as the page passed to the presenter. A row click is turned into an EventBus post. For
 * trade type 213, a field map built from the app-wide result at the clicked row is posted, and
 * only when field 183 is non-empty. For other types, a TradeStockInfo built from the row cells and
 * the config's code list is posted as a ListItemClickItem, and only when it has a stock code.
 */
package com.obnonia.hstrade.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.utils.HVSItemData;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.event.ListItemClickItem;
import com.gallenor.base.bean.StockItemData;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RzrqListFragment extends RzrqListBaseFragment {

    private static QlMobileApp app = QlMobileApp.getInstance();

    public static RzrqListFragment newInstance(int tradeType, int listId) {
        RzrqListFragment fragment = new RzrqListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("list_id", listId);
        bundle.putInt("trade_type", tradeType);
        // Clears the app-wide result set that onListItemClick reads for trade type 213.
        app.mMdbfnew=null;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void onInitView() {

    }

    @Override
    protected void onInitData() {
        // The list id doubles as the page that presenter.loadFunc loads.
        currentPage = listId;
    }

    @Override
    protected void onListItemClick(List<StockItemData> data, int pos) {

        if(this.tradeType == 213){
            SparseArray<String> map = HVSItemData.getItemMap(app.mMdbfnew, pos);
            if(!TextUtils.isEmpty(map.get(183))){
                EventBus.getDefault().post(map);
            }
        }else{
            TradeStockInfo info;
            info = HVSItemData.getTradeStockInfo(data, queryConfig.codeList, listId);
            // An order state of 0 is replaced by the market type derived from the stock code.
            if (info.orderState == 0) {
                info.orderState = TradeInfoUitls.getMarketType(info.stockCode);
            }

            if (!TextUtils.isEmpty(info.stockCode)) {
                EventBus.getDefault().post(new ListItemClickItem(info, tradeType));
            }
        }
    }
}
