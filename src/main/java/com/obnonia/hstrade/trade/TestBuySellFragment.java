/*
 * A trade fragment that hosts a BuySellMainView in operation mode 301, the same flow as
 * StockSellFragment but with loadFunc(100011). initData prepares the view, starts a
 * TradeQueryPresenter and subscribes to EventBus. applyConfig stores the config on the view and
 * then asks for "trade_query_stock", whose result arrives in showRows as lists of StockItemData.
 * EventBus events open a QLSearchCodeFragment in fl_container or select a stock code.
 * onHiddenChanged pauses the view and drops the subscription while hidden, then reloads the view
 * and resubscribes when shown.
 */
package com.obnonia.hstrade.trade;

import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import butterknife.BindView;

import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.event.StockChangeEvent;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.widget.BuySellMainView;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.event.OpenSearchCodeEvent;
import com.obnonia.hstrade.trade.fragment.QLSearchCodeFragment;
import com.obnonia.hstrade.trade.presenter.TradeQueryPresenter;
import com.obnonia.hstrade.trade.view.ITradeQueryView;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TestBuySellFragment extends TradeBaseFragment implements ITradeQueryView {

    private final static String TAG = "TestBuySellFragment";

    @BindView(R2.id.buy_sell_view)
    BuySellMainView buySellView;

    private TradeQueryPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_test_buysell;
    }

    @Override
    protected void initData() {
        // The mode must be set before loadData so the view loads for operation 301.
        buySellView.createOperView(301);
        buySellView.loadData();

        presenter = new TradeQueryPresenter(this);
        presenter.start();
        presenter.loadFunc(100011);

        // Checked first because greenrobot EventBus throws when a subscriber that is already
        // registered registers again.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void applyConfig(TradeQueryConfigBean queryConfig) {
        buySellView.setQueryConfig(queryConfig);
        // The stock lists are requested only after the config is applied, so the view is
        // configured before showRows fills it.
        presenter.queryByType("trade_query_stock");
    }

    @Override
    public TradeQueryRequestBean getRequestBean() {
        // Each call returns a fresh, empty request bean.
        return new TradeQueryRequestBean();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenSearchCodeEvent event) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // Opens the search with no code filled in.
        QLSearchCodeFragment fragment = QLSearchCodeFragment.newInstanceWithCode("");
        fragmentTransaction.add(R.id.fl_container, fragment)
                .addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Unsubscribing while hidden stops stock-change and search events from acting on an
        // invisible screen.
        if (hidden) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            buySellView.onPause();
        } else {
            // The view reloads before events are re-enabled.
            buySellView.loadData();
            if(!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }
    }

    @Override
    public void showRows(List<List<StockItemData>> stockItems) {
        buySellView.setStockLists(stockItems);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StockChangeEvent event) {
        // The cast to int is only for printing market.
        L.log(TAG, " StockChangeEvent--->zqdm:" + event.stockCode + " market:" + (int) event.market);
        // Null or empty codes are ignored, so the view keeps its current selection.
        if (TextUtils.isEmpty(event.stockCode)) {
            return;
        }
        buySellView.selectStock(event.stockCode);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String tipText) {

    }

}
