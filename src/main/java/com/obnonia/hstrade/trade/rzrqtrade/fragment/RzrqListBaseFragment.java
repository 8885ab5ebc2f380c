/*
 * A base fragment for margin trading query lists, which shows the rows a TradeQueryPresenter
 * returns in a single-line table that scrolls both ways. initData reads the trade type and list
 * id, runs the subclass hooks, then builds the presenter and wires row-click and paging listeners.
 * When the fragment is resumed or shown, the presenter is started and loadFunc is called with
 * currentPage. The presenter answers through applyConfig, which sets the headers and sends the
 * first query, and through showRows. Refresh events for the same trade type and paging from the
 * scroll view reuse the requestBean, which the presenter reads through getRequestBean.
 */
package com.obnonia.hstrade.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.widget.SigleLineHVScrollView;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.event.RefreshListEvent;
import com.obnonia.hstrade.trade.presenter.TradeQueryPresenter;
import com.obnonia.hstrade.trade.view.ITradeQueryView;
import com.gallenor.base.bean.StockItemData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class RzrqListBaseFragment extends TradeBaseFragment implements ITradeQueryView{


    @BindView(R.id.scroll_view)
    SigleLineHVScrollView scrollView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    @Override
    public int getLayoutId() {
        return R.layout.ql_fragment_query;
    }

    protected TradeQueryPresenter presenter = null;

    protected int listId;
    protected int tradeType;
    /**
     * A request object that the presenter reads through getRequestBean. The paging listener
     * changes it in place, and resetRequest swaps it for a fresh one so that paging starts over.
     */
    private TradeQueryRequestBean requestBean = new TradeQueryRequestBean();
    /**
     * Passed to presenter.loadFunc on resume and when shown. Subclasses set it in onInitData;
     * RzrqListFragment sets it to its list id.
     */
    protected int currentPage = 0;

    /**
     * Holds the cells of the row clicked most recently.
     */
    private List<StockItemData>  selectedList;
    /**
     * Set by applyConfig. Entry 0 of stockList gives the fixed column head, and the later entries
     * give the scrolling heads.
     */
    protected TradeQueryConfigBean queryConfig;

    /**
     * 参数
     */
    private void readArguments() {
        // With no arguments, tradeType and listId keep their default of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            tradeType = bundle.getInt("trade_type");
            listId = bundle.getInt("list_id");

        }

    }


    @Override
    protected void initData() {
        // The subclass hooks run before the presenter is created, so they cannot use it.
        readArguments();
        onInitView();
        onInitData();

        presenter = new TradeQueryPresenter(this, this.tradeType);

        // 列表行点击监听
        scrollView.setOnItemClickedListener(itemClickListener);
        // 列表刷新
        scrollView.setOnRefreshListener(refreshListener);
    }

    protected abstract void onInitView();

    protected abstract void onInitData();

    protected abstract void onListItemClick(List<StockItemData> data, int pos);


    protected void showTip(String tip){
        showTipDialog(getContext(), "提示", tip);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String error) {
        showTipDialog(getContext(),"提示",error);
    }

    @Override
    public TradeQueryRequestBean getRequestBean() {
        if(requestBean==null){
            requestBean = new TradeQueryRequestBean();
        }
        return requestBean;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Registration happens only while visible (onResume or onHiddenChanged), so the check avoids
        // unregistering a fragment that never registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshListEvent event) {
        // Only events for this fragment's trade type reload the list. The request is reset first,
        // so the query starts again from the first page.
        int tradetype = event.getTradeType();
        if (tradeType == tradetype) {
            resetRequest();
            loadData();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // On show, the fragment subscribes, starts the presenter and reloads its function. On
        // hide, the presenter is stopped. In both cases the scroll state and request are then
        // reset.
        if (!hidden) {
            // Resumed while hidden, it subscribes to refresh events here once shown.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            presenter.start();
            presenter.loadFunc(currentPage);
        } else {
            presenter.stop();
        }
        resetRequest();
    }

    @Override
    public void onPause() {
        // Only the presenter is stopped here; the EventBus subscription stays until onDetach.
        super.onPause();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }

            presenter.start();
            presenter.loadFunc(currentPage);

        }
    }

    @Override
    public void showRows(List<List<StockItemData>> dataList) {
        // The empty view is toggled, and the list is still handed to the scroll view even when it
        // is empty.
        if (dataList.size()==0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
        scrollView.setData(dataList);
    }

    @Override
    public void applyConfig(TradeQueryConfigBean config) {
        // With a null config, nothing is set up and no query is sent. Example: a stockList of 5
        // entries gives the scrolling heads from entries 1 to 4 and the fixed head from entry 0.
        this.queryConfig = config;
        List<StockItemData> itemList = new ArrayList<>();
        if (queryConfig != null) {
            scrollView.setScrollFiledNum(3);
            for (int i = 1; i < queryConfig.stockList.size(); i++) {
                itemList.add(queryConfig.stockList.get(i));
            }
            // Trade type 204 takes setHeadGroupDatas, and every other type takes setHeadGroupData.
            if (tradeType == 204) {
                scrollView.setHeadGroupDatas(itemList);
            } else {
                scrollView.setHeadGroupData(itemList);
            }

            if (queryConfig.stockList.size() > 0) {
                scrollView.setFixHead(queryConfig.stockList.get(0).text);

            }

            scrollView.setIsShowFixTextView(true);
            // The first data query is sent only once the headers are in place.
            loadData();
        }
    }

    private void resetRequest() {
        // Frees the scroll view's paging state and replaces the request bean, so later queries use
        // the bean's default fields.
        scrollView.setFree();
        requestBean = new TradeQueryRequestBean();
    }

    /**
     * 请求报文
     */

    private void loadData() {
        // Trade type 168 queries "trade_query_stock", and every other type queries
        // "trade_query_rzrq".
        if(tradeType == 168){
            presenter.queryByType("trade_query_stock");
        }else{
            presenter.queryByType("trade_query_rzrq");
        }
    }



    /**
     * 刷新请求报文回调响应
     */

    private SigleLineHVScrollView.OnRefreshListener refreshListener = new SigleLineHVScrollView.OnRefreshListener(){

        @Override
        public void onRefresh(int startIndex, int requestNum, int requestType, boolean hasMore) {
            // Scrolling past the end asks for the next page: its first row (1-based) and size.
            // The others are not used.
            requestBean.startFonds = String.valueOf(startIndex);
            requestBean.pageSize = requestNum;
            loadData();
        }
    };

    /**
     * 行点击响应
     */
    private SigleLineHVScrollView.OnItemClickListener itemClickListener =
        new SigleLineHVScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks on positions with no matching row are ignored. For example, position 5
                // with 5 rows returns here.
                if (scrollView.dataList == null || scrollView.dataList.size() == 0
                        || scrollView.dataList.size()<=position) {
                    return;
                }
                selectedList = scrollView.dataList.get(position);
                onListItemClick(selectedList, position);
            }
        };


}
