/*
 * Runs a configured list query for a StockListBaseFragment. start registers the
 * TradeQueryPresenter and loads config fun_<listId>. The presenter calls applyConfig, which sets
 * up the fixed and scrolling headers and sends the first query. Each query copies the page's
 * queryFields into the shared request bean. Answers come back through showRows or showMessage. A
 * pull refresh repeats the query, and refresh(key) starts over on another connection.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import android.util.SparseArray;
import android.view.View;
import android.widget.AdapterView;

import com.gallenor.base.bean.StockItemData;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.widget.SigleLineHVScrollView;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.presenter.TradeQueryPresenter;
import com.obnonia.hstrade.trade.view.ITradeQueryView;

import java.util.ArrayList;
import java.util.List;

/**
 * StockListBaseFragment 的列表：配置查询 fun_&lt;listId&gt;（TradeQueryPresenter）的各行显示在
 * SigleLineHVScrollView 里，没有行时显示空页；请求带上页面的查询字段；点一行交给页面。
 */
public class StockListManager implements ITradeQueryView {
    private final StockListBaseFragment page;
    private final SigleLineHVScrollView scrollView;
    private final View emptyView;
    private final int listId;
    private final TradeQueryPresenter presenter;
    /**
     * Reused by every query until refresh replaces it, so state the presenter stores here carries
     * across pull refreshes.
     */
    private TradeQueryRequestBean requestBean = new TradeQueryRequestBean();
    /**
     * Selects the connection passed to queryByType, stock by default.
     */
    private String queryType = "trade_query_stock";

    public StockListManager(StockListBaseFragment page, SigleLineHVScrollView scrollView, View emptyView, int listId) {
        this.page = page;
        this.scrollView = scrollView;
        this.emptyView = emptyView;
        this.listId = listId;
        presenter = new TradeQueryPresenter(this);
        scrollView.setOnItemClickedListener(new SigleLineHVScrollView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a click index beyond the current rows, for example while the data
                // is being replaced.
                List<List<StockItemData>> rows = StockListManager.this.scrollView.dataList;
                if (rows != null && position < rows.size()) {
                    StockListManager.this.page.onStockItemsSelected(rows.get(position), position);
                }
            }
        });
        scrollView.setOnRefreshListener(new SigleLineHVScrollView.OnRefreshListener() {
            @Override
            public void onRefresh(int startIndex, int requestNum, int requestType, boolean hasMore) {
                // The paging arguments are ignored; the same request bean is simply sent again.
                query();
            }
        });
    }

    /** 开始收应答，载入配置，配置到了就查。 */
    public void start() {
        presenter.start();
        // The configuration arrives later through applyConfig, which triggers the first query;
        // nothing is queried before then.
        presenter.loadFunc(listId);
    }

    public void stop() {
        presenter.stop();
    }

    /** 从头再查一次；key 选连接（"trade_query_stock" 股票、"trade_query_rzrq" 融资融券）。 */
    public void refresh(String key) {
        queryType = key;
        // Clears the scroll view before a new request bean is used, so stale rows do not mix with
        // the new answer.
        scrollView.setFree();
        requestBean = new TradeQueryRequestBean();
        query();
    }

    private void query() {
        SparseArray<String> fields = page.queryFields;
        // Keys already in columnTitles are overwritten with the page's current values, so a
        // changed field takes effect on the next query.
        for (int i = 0; fields != null && i < fields.size(); i++) {
            requestBean.columnTitles.put(fields.keyAt(i), fields.valueAt(i));
        }
        // 行号对应的是这次应答的记录（QlMobileApp.mMdbfnew）
        QlMobileApp.getInstance().mMdbfnew = null;
        presenter.queryByType(queryType);
    }

    @Override
    public void applyConfig(TradeQueryConfigBean config) {
        // Stored on the page even when null, so an earlier configuration does not keep enabling
        // row clicks.
        page.queryConfig = config;
        if (config == null) {
            return;
        }
        List<StockItemData> heads = new ArrayList<>();
        // Column 0 becomes the fixed header and columns 1 onward the scrolling headers. With one
        // column, heads is empty and only the fixed header shows.
        for (int i = 1; i < config.stockList.size(); i++) {
            heads.add(config.stockList.get(i));
        }
        scrollView.setScrollFiledNum(3);
        scrollView.setHeadGroupData(heads);
        if (config.stockList.size() > 0) {
            scrollView.setFixHead(config.stockList.get(0).text);
        }
        scrollView.setIsShowFixTextView(true);
        // The first query runs only after the headers match the configured columns.
        query();
    }

    @Override
    public TradeQueryRequestBean getRequestBean() {
        return requestBean;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void showRows(List<List<StockItemData>> rows) {
        // An empty answer shows the empty view but still passes the empty list on, clearing old
        // rows.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        scrollView.setData(rows);
    }

    @Override
    public void showMessage(String message) {
        page.showTips(message);
    }
}
