/*
 * Shows entrust query results in a NewEntrustListView, with a TradeQueryNewEntrustPresenter
 * created on each resume. The arguments bundle gives the config key, the dates, the query type,
 * and a detail filter and market. Before every history query, the detail filter and market are
 * copied into the presenter's stockCode and bizType. applyConfig sets the list type and headers,
 * then sends the first query. showResult walks the returned MDBFNew records to apply the detail
 * filter before filling the list. The list's refresh listener and the host's onQuery send
 * follow-up queries that share requestBean.
 */
package com.obnonia.hstrade.trade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.widget.NewEntrustListView;
import com.obnonia.hstrade.trade.activity.TradeQueryActivity;
import com.obnonia.hstrade.trade.activity.TradeQueryActivityNew;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.presenter.TradeQueryNewEntrustPresenter;
import com.obnonia.hstrade.trade.view.ITradeQueryNewEntrustView;
import com.gallenor.base.bean.StockItemData;

import java.util.ArrayList;
import java.util.List;

public class TradeQueryNewEntrustFragment extends TradeBaseFragment implements ITradeQueryNewEntrustView, TradeQueryActivity.OnQueryClickListener, TradeQueryActivityNew.OnQueryClickListener {

    /**
     * Null until onResume; the lifecycle callbacks and the listeners call it directly.
     */
    protected TradeQueryNewEntrustPresenter presenter = null;

    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    @BindView(R.id.entrust_list_view)
    NewEntrustListView mNewEntrustView;

    private int funId;
    private String startDate;
    private String endDate;
    /**
     * Read from the "mingxi" argument; when non-empty it is sent as presenter.stockCode and
     * checked against field 183 of each result record.
     */
    private String detailFilter;
    /**
     * Sent as presenter.bizType before each history query.
     */
    private String market;
    private String funIdName;
    private String queryType;
    /**
     * Holds startRow, endRow and startFonds from the refresh listener; onQuery sets it to null so
     * paging starts over.
     */
    private TradeQueryRequestBean requestBean = new TradeQueryRequestBean();
    private TradeQueryConfigBean queryConfig;

    @Override
    protected int getLayoutId() {
        return com.gallenor.trade.R.layout.ql_fragment_query_new_entrust;
    }

    @Override
    protected void initData() {
        // Missing keys leave funId at 0 and the strings null; a null detailFilter turns the record
        // check in showResult off.
        Bundle bundle = getArguments();
        if (bundle != null) {
            funId = bundle.getInt("fun_id");
            funIdName = bundle.getString("fun_id_name");
            startDate = bundle.getString("startdate");
            endDate = bundle.getString("enddate");
            queryType = bundle.getString("trade_query_type");
            detailFilter = bundle.getString("mingxi");
            market = bundle.getString("market");
        }

        if (getActivity() instanceof TradeQueryActivity) {
            ((TradeQueryActivity) getActivity()).setOnQueryClickListener(this);
        }
        if (getActivity() instanceof TradeQueryActivityNew) {
            ((TradeQueryActivityNew) getActivity()).setOnQueryClickListener(this);
        }

        // Without this listener the list cannot ask for further pages.
        mNewEntrustView.setOnRefreshListener(refreshListener);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter runs only while the fragment is visible, in step with onResume and
        // onPause.
        if (!isHidden()) {
            presenter.start();
        } else {
            presenter.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // A new presenter each resume; a name key wins over funId, so funId 7 with no name gives
        // "fun_7".
        presenter = new TradeQueryNewEntrustPresenter(this);
        presenter.start();

        // 设置当前查询的funid
        if (!TextUtils.isEmpty(funIdName)) {
            presenter.setConfigKey(funIdName);
        } else if (funId != 0) {
            presenter.setConfigKey("fun_" + funId);
        }
    }

    public static TradeQueryNewEntrustFragment newInstance(Bundle args) {
        TradeQueryNewEntrustFragment fragment = new TradeQueryNewEntrustFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showResult(MDBFNew result) {
        // Zero records show the empty view and clear the list.
        if (result.getRecordCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            mNewEntrustView.setFree();
        } else {
            emptyView.setVisibility(View.GONE);
            // 有明细条件时，任一记录的183字段与之不符则不显示
            if (!TextUtils.isEmpty(detailFilter)) {
                // Every record is checked, and the loop stops at the first mismatch.
                for (int i = 0; i < result.getRecordCount(); i++) {
                    // moveTo selects the record that getString then reads.
                    result.moveTo(i);

                    // getString reads from the record selected by the preceding moveTo, so the two
                    // calls must stay in this order.
                    String code = result.getString(183);

                    if (!TextUtils.equals(detailFilter, code)) {
                        // On a mismatch the method returns before setData, so the list keeps its
                        // previous contents while the empty view stays hidden.
                        return;
                    }
                }
            }
            mNewEntrustView.setData(result, false);

        }
    }

    @Override
    public void showMessage(String message) {
        showTip(message);
    }

    private void showTip(String msg) {
        showTipDialog(getContext(), "提示", msg);
    }

    /**
     * Stores all three paging values before the null-config check, so they are kept even when no
     * query is sent.
     */
    private NewEntrustListView.OnRefreshListener refreshListener = new NewEntrustListView.OnRefreshListener() {
        @Override
        public void onRefresh(int startRow, int endRow, String startFonds) {
            TradeQueryNewEntrustFragment.this.requestBean.startRow = startRow;
            TradeQueryNewEntrustFragment.this.requestBean.endRow = endRow;
            TradeQueryNewEntrustFragment.this.requestBean.startFonds = startFonds;

            // Without a query config there is no query to send.
            if (TradeQueryNewEntrustFragment.this.queryConfig == null) {
                return;
            }
            if (TradeQueryNewEntrustFragment.this.queryConfig.queryType.equals("history")) {
                // History queries need the filter and market on the presenter first, because
                // queryHistory takes only the dates and the type.
                presenter.stockCode = detailFilter;
                presenter.bizType = market;
                presenter.queryHistory(startDate, endDate, queryType);
            } else {
                presenter.queryByType(queryType);
            }
        }
    };

    @Override
    public TradeQueryRequestBean getRequestBean() {
        // Recreates the bean that onQuery cleared, so the presenter always gets a non-null
        // request.
        if (requestBean == null) {
            requestBean = new TradeQueryRequestBean();
        }
        return requestBean;
    }

    @Override
    public void applyConfig(TradeQueryConfigBean queryConfig) {
        // A null config is stored but sets nothing up and sends no query.
        this.queryConfig = queryConfig;

        if (this.queryConfig != null) {
            // 设置查询的类型
            mNewEntrustView.setListType(queryConfig.filterText, queryConfig.codeList);
            // Passes funIdName as it is, which is null when the key came from funId only.
            mNewEntrustView.setFuncId(funIdName);

            // 设置头标题的数据
            List<StockItemData> list = new ArrayList<>();
            // Every stockList entry becomes a header here, including index 0, with no separate
            // fixed column.
            list.addAll(this.queryConfig.stockList);
            mNewEntrustView.setHeadGroupData(list);
            // Clears old rows before the first query for this config.
            mNewEntrustView.setFree();

            // The first query follows the config: "history" uses the stored dates, anything else
            // queries by type.
            if (this.queryConfig.queryType.equals("history")) {
                presenter.stockCode = detailFilter;
                presenter.bizType = market;
                presenter.queryHistory(startDate, endDate, queryType);
            } else {
                presenter.queryByType(queryType);
            }
        }
    }

    /**
     * A date-range query from the host activity restarts paging and the list before the history
     * query.
     */
    @Override
    public void onQuery(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        // Clearing the list and the request bean makes the new range load from its first page.
        mNewEntrustView.setFree();
        requestBean = null;

        presenter.stockCode = detailFilter;
        presenter.bizType = market;
        presenter.queryHistory(startDate, endDate, queryType);
    }

    /**
     * Required by the view interface; no loading indicator is shown.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }
}
