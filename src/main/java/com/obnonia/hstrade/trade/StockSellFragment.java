/*
 * A trade fragment that hosts a BuySellMainView in operation mode 302 and fills it through a
 * TradeQueryPresenter. initData builds and loads the view, starts the presenter with
 * loadFunc(100021) and subscribes to EventBus. When applyConfig receives a TradeQueryConfigBean it
 * hands it to the view and starts the "trade_query_stock" query, whose lists come back through
 * showRows. EventBus events either open a search-code child fragment or select a stock in the
 * view. The subscription follows visibility: it is dropped while the fragment is hidden and
 * restored when it is shown.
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

public class StockSellFragment extends TradeBaseFragment implements ITradeQueryView {

    private final static String TAG = "StockSellFragment";

    @BindView(R2.id.buy_sell_view)
    BuySellMainView buySellView;

    private TradeQueryPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_test_buysell;
    }

    @Override
    protected void initData() {
        // The view is given its operation mode before loadData, so the load runs for mode 302.
        buySellView.createOperView(302);
        buySellView.loadData();

        presenter = new TradeQueryPresenter(this);
        presenter.start();
        presenter.loadFunc(100021);

        // greenrobot EventBus throws if the same subscriber registers twice, so registration is
        // checked first here and in onHiddenChanged.
        if(!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void applyConfig(TradeQueryConfigBean queryConfig) {
        buySellView.setQueryConfig(queryConfig);
        // The stock query starts only once the config has arrived, so the view holds its config
        // before showRows delivers the lists.
        presenter.queryByType("trade_query_stock");
    }

    @Override
    public TradeQueryRequestBean getRequestBean() {
        // A new empty request bean on every call, so no request state carries over between
        // queries.
        return new TradeQueryRequestBean();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenSearchCodeEvent event) {
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        // The search starts with an empty code, so no stock is preset.
        QLSearchCodeFragment fragment = QLSearchCodeFragment.newInstanceWithCode("");
        // Added to the back stack so back removes the search fragment and returns to this screen
        // rather than leaving it.
        fragmentTransaction.add(R.id.fl_container, fragment)
                .addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // While hidden the fragment stops receiving events and pauses the view; on showing again
        // the view reloads before events resume.
        if (hidden) {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
            buySellView.onPause();
        } else {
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
        // market is cast to int only for the log text.
        L.log(TAG, " StockChangeEvent--->zqdm:" + event.stockCode + " market:" + (int) event.market);
        // TextUtils.isEmpty is true for both null and "", so either kind of code leaves the
        // current selection unchanged.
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
