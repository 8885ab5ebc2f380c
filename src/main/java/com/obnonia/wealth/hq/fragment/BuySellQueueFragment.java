/*
 * Shows a stock's buy and sell order queues: total hands on each side, average hands per order,
 * and a grid of queue entries per side. Data arrives only through the sticky Hq10Event on the main
 * thread. The fragment subscribes when it becomes visible and unsubscribes when hidden, so on
 * every return to view it receives the latest event posted meanwhile. The adapters are created on
 * first visibility, before the first subscription.
 */
package com.obnonia.wealth.hq.fragment;

import android.text.TextUtils;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;

import com.mszq.gallenor.R;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.hq.event.Hq10Event;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.utils.NumConverter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个股H10委托队列Fragment
 */

public class BuySellQueueFragment extends BaseLazyFragment {
    private static final String logTag = BuySellQueueFragment.class.getSimpleName();

    @BindView(R.id.tv_sell_hand)
    TextView mTvSellHand;
    @BindView(R.id.tv_sell_unit)
    TextView mTvSellUnit;
    @BindView(R.id.gv_sell)
    GridView mGvSell;

    @BindView(R.id.tv_buy_hand)
    TextView mTvBuyHand;
    @BindView(R.id.tv_buy_unit)
    TextView mTvBuyUnit;
    @BindView(R.id.gv_buy)
    GridView mGvBuy;

    /**
     * Both adapters are null until onFirstUserVisible, which is why onEvent checks them before
     * replacing contents.
     */
    private Adapter<StockItemData> sellAdapter;
    private Adapter<StockItemData> buyAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_buysell_queue;
    }

    @Override
    public void onFirstUserVisible() {
        // Both grids bind the same item layout; a missing text is shown as an empty string, with
        // the item's own colour.
        sellAdapter = new Adapter<StockItemData>(context, new int[]{R.layout.ql_item_gridview_bsqueue}) {
            @Override
            protected void convert(AdapterHelper helper, StockItemData stockItemData) {
                helper.setText(R.id.tv_value, TextUtils.isEmpty(stockItemData.text) ? "" : stockItemData.text);
                helper.setTextColor(R.id.tv_value, stockItemData.textColor);
            }
        };
        mGvSell.setAdapter(sellAdapter);
        buyAdapter = new Adapter<StockItemData>(context, new int[]{R.layout.ql_item_gridview_bsqueue}) {
            @Override
            protected void convert(AdapterHelper helper, StockItemData stockItemData) {
                helper.setText(R.id.tv_value, TextUtils.isEmpty(stockItemData.text) ? "" : stockItemData.text);
                helper.setTextColor(R.id.tv_value, stockItemData.textColor);
            }
        };
        mGvBuy.setAdapter(buyAdapter);
        // Registering on the main thread delivers the last sticky Hq10Event immediately, so it
        // comes after the adapters above exist and both queue grids show it.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        QlgLog.debug(logTag, "onUserInvisible");
        // Unsubscribing while hidden stops updates to an off-screen view. The sticky event kept by
        // EventBus restores the latest data on the next register.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onUserVisible() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(Hq10Event event) {
        // Once stockInfo is present, sellQueue and buyQueue are dereferenced without checks.
        if (event == null || event.stockInfo == null) {
            return;
        }
        QlgLog.debug(logTag, "stock buysellqueue----------------hq10");
        mTvSellHand.setText(event.stockInfo.sellQueue.volume + "手");
        StockInfo stockInfo = event.stockInfo;
        String sellPerOrder;
        int sellCount = stockInfo.sellOrderCount;
        if (sellCount != 0) { //防止除数为0
            // Average hands per order to one decimal: 1200 hands over 8 orders gives 150 hands per
            // order.
            sellPerOrder = NumConverter.divide(stockInfo.sellQueue.volume, sellCount, 1);
        } else {
            sellPerOrder = "0.0";
        }
        mTvSellUnit.setText(sellPerOrder + "手/笔");
        mTvBuyHand.setText(event.stockInfo.buyQueue.volume + "手");
        int buyCount = stockInfo.buyOrderCount;
        // With zero buy orders the label falls back to "0.0".
        String buyPerOrder = "0.0";
        if (buyCount != 0) { //防止除数为0
            buyPerOrder = NumConverter.divide(stockInfo.buyQueue.volume, buyCount, 1);
        }
        mTvBuyUnit.setText(buyPerOrder + "手/笔");

        // The sell grid is filled from sellQueueItems and the buy grid from buyQueueItems.
        if (sellAdapter != null) {
            sellAdapter.replaceAll(event.stockInfo.sellQueueItems);
        }
        if (buyAdapter != null) {
            buyAdapter.replaceAll(event.stockInfo.buyQueueItems);
        }
    }


}
