/*
 * A query list embedded below a business page. onResume builds a fresh
 * TradeQueryNewEntrustPresenter and loads config fun_<funcNo>. applyConfig picks the connection,
 * configures the list's headers and filter, resets it and asks for the first page. When the list
 * scrolls to the end, it calls back with startFonds, and the same request bean is sent again.
 * showResult either replaces or appends records, depending on the row number of the first record.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.widget.NewEntrustListView;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.presenter.TradeQueryNewEntrustPresenter;
import com.obnonia.hstrade.trade.view.ITradeQueryNewEntrustView;

/**
 * 嵌在业务页下方的查询列表：配置查询 fun_&lt;funcNo&gt;（配置的 accountType 2 为融资融券连接，其余股票连接），显示在 NewEntrustListView 中，滚到底时
 * 请下一页；可见时查询。
 */
public class StockListNewEntrustFragment extends TradeBaseFragment implements ITradeQueryNewEntrustView {
    @BindView(R.id.empty_view)
    LinearLayout emptyView;
    @BindView(R.id.entrust_list_view)
    NewEntrustListView listView;
    private TradeQueryNewEntrustPresenter presenter;
    /**
     * Replaced by applyConfig; between pages only startFonds is changed.
     */
    private TradeQueryRequestBean requestBean = new TradeQueryRequestBean();
    private int funcNo;
    /** 配置的账户类型 2（信用账户）查融资融券连接，其余查股票连接。 */
    private String queryType = "trade_query_stock";

    public static StockListNewEntrustFragment newInstance(int tradeType, int funcNo) {
        StockListNewEntrustFragment fragment = new StockListNewEntrustFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("func_no", funcNo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_query_new_entrust;
    }

    @Override
    protected void initData() {
        // getArguments must be non-null, so the fragment has to be created through newInstance.
        funcNo = getArguments().getInt("func_no");
        listView.setTradeType(getArguments().getInt("trade_type"));
        listView.setOnRefreshListener(new NewEntrustListView.OnRefreshListener() {
            @Override
            public void onRefresh(int startRow, int endRow, String startFonds) {
                // startFonds comes from the list as the position to continue from, and goes out
                // with the next page request.
                requestBean.startFonds = startFonds;
                presenter.queryByType(queryType);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new presenter on every resume, stopped in onPause, so answers are only handled while
        // the page is in front.
        presenter = new TradeQueryNewEntrustPresenter(this);
        presenter.start();
        presenter.loadFunc(funcNo);
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public void applyConfig(TradeQueryConfigBean config) {
        if (config == null) {
            return;
        }
        // Reconfigured on each config load, so pages after that use the connection the config
        // names.
        queryType = config.accountType == 2 ? "trade_query_rzrq" : "trade_query_stock";
        listView.setListType(config.filterText, config.codeList);
        listView.setFuncId("fun_" + funcNo);
        listView.setHeadGroupData(config.stockList);
        // Clears the list and replaces the request bean before the first page, so the query starts
        // from the top.
        listView.setFree();
        requestBean = new TradeQueryRequestBean();
        presenter.queryByType(queryType);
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
    public void showResult(MDBFNew result) {
        // The row-number check below reads the first record, so the cursor must be moved there
        // first.
        result.moveToFirst();
        // 第一页（首条的行号 1829 为 1）换掉已有的记录，以后的页接在后面。
        listView.setData(result, result.getInt(1829) <= 1);
        // Uses the list's total after merging, so a later empty page does not bring back the empty
        // view while earlier rows remain.
        emptyView.setVisibility(listView.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMessage(String message) {
        // Errors are shown in a tip dialog; the list keeps its current rows.
        showTipDialog(getContext(), "提示", message);
    }
}
