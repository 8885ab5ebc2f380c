/*
 * Shows trade query results in a NewSigleLineHVScrollView grid, with a BuySellQueryPresenterNew
 * created on each resume. The arguments bundle gives the config key and the date range. The
 * presenter answers with onConfigLoaded, which hands the whole config to the grid, turns sorting
 * off and sends the first query. Results come back in showQueryResult, which shows the empty view
 * or fills the grid. The grid's refresh listener and the host activity's onQuery both trigger
 * further queries. Header taps are only logged.
 */
package com.obnonia.hstrade.trade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.widget.wheel.NewSigleLineHVScrollView;
import com.obnonia.hstrade.trade.activity.TradeQueryActivity;
import com.obnonia.hstrade.trade.activity.TradeQueryActivityNew;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.presenter.BuySellQueryPresenterNew;
import com.obnonia.hstrade.trade.view.ITradeQueryViewNew;
import com.gallenor.base.bean.StockItemData;

import java.util.List;

public class TradeQueryFragmentNew extends TradeBaseFragment implements ITradeQueryViewNew, TradeQueryActivity.OnQueryClickListener, TradeQueryActivityNew.OnQueryClickListener {

    /**
     * Tag passed to L.log by the header listener.
     */
    private static final String TAG = "TradeQueryFragmentNew";
    /**
     * Null until onResume runs; onHiddenChanged and onPause call it unguarded.
     */
    protected BuySellQueryPresenterNew presenter = null;

    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    @BindView(R.id.scroll_view)
    NewSigleLineHVScrollView scrollView;
    private int funId;
    private String funIdName;
    private String queryType;
    private String startDate;
    private String endDate;
    /**
     * Only endRow is written here, by the refresh listener; getRequestBean rebuilds it if it is
     * ever null.
     */
    private TradeQueryRequestBean requestBean = new TradeQueryRequestBean();
    /**
     * Set in onConfigLoaded and read by the refresh listener to pick the query kind.
     */
    private TradeQueryConfigBean queryConfig;

    @Override
    protected int getLayoutId() {
        return com.gallenor.trade.R.layout.ql_fragment_query_new;
    }

    @Override
    protected void initData() {
        // Absent keys leave funId 0 and the strings null, which steers the config-key choice in
        // onResume.
        Bundle bundle = getArguments();
        if (bundle != null) {
            funId = bundle.getInt("fun_id");
            funIdName = bundle.getString("fun_id_name");
            startDate = bundle.getString("startdate");
            endDate = bundle.getString("enddate");
            queryType = bundle.getString("trade_query_type");
        }

        // Hooks into whichever host activity type is present, so its query button reaches onQuery.
        if (getActivity() instanceof TradeQueryActivity) {
            ((TradeQueryActivity) getActivity()).setOnQueryClickListener(this);
        }
        if (getActivity() instanceof TradeQueryActivityNew) {
            ((TradeQueryActivityNew) getActivity()).setOnQueryClickListener(this);
        }

        // Both listeners must be set before the grid can report taps or ask for more rows.
        scrollView.setOnHeaderClickedListener(headerClickListener);
        scrollView.setOnRefreshListener(refreshListener);
    }

    @Override
    public TradeQueryRequestBean getRequestBean() {
        if (requestBean == null) {
            requestBean = new TradeQueryRequestBean();
        }
        return requestBean;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Pairs with onResume and onPause so the presenter runs only while the fragment is
        // visible.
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

        // A fresh presenter each resume; funIdName is preferred, otherwise a non-zero funId such
        // as 88 becomes "fun_88".
        presenter = new BuySellQueryPresenterNew(this);
        presenter.start();

        // 设置当前查询的funid
        if (!TextUtils.isEmpty(funIdName)) {
            presenter.setConfigKey(funIdName);
        } else if (funId != 0) {
            presenter.setConfigKey("fun_" + funId);
        }
    }

    /**
     * Shows a tip dialog titled "提示" with the given text.
     */
    private void showTip(String msg) {
        showTipDialog(getContext(), "提示", msg);
    }

    /**
     * Arguments must carry the bundle keys read in initData.
     */
    public static TradeQueryFragmentNew newInstance(Bundle args) {
        TradeQueryFragmentNew fragment = new TradeQueryFragmentNew();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Unlike the other query fragments, this keeps the current grid contents and request bean and
     * sends a history query with the new dates at once.
     */
    @Override
    public void onQuery(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        presenter.queryHistory(startDate, endDate, queryType);
    }

    /**
     * Required by the view interface; loading state is not shown here.
     */
    @Override
    public void onQueryStart() {
    }

    @Override
    public void onQueryEnd() {
    }

    /**
     * Presenter errors are shown to the user as a tip dialog.
     */
    @Override
    public void showError(String message) {
        showTip(message);
    }

    @Override
    public void onConfigLoaded(TradeQueryConfigBean queryConfig) {
        // A null config is stored but triggers no setup or query.
        this.queryConfig = queryConfig;

        if (this.queryConfig != null) {
            // 初始化显示分页控件
            scrollView.setListInfo(queryConfig);
            // Sorting is off, which matches the header listener only logging taps.
            scrollView.setIsSupportSort(false);
            scrollView.setIsShowFixTextView(true);

            // Chooses a history query with the stored dates for a "history" config, otherwise a
            // current query by type.
            if (this.queryConfig.queryType.equals("history")) {
                presenter.queryHistory(startDate, endDate, queryType);
            } else {
                presenter.queryCurrent(queryType);
            }
        }
    }

    @Override
    public void showQueryResult(List<List<StockItemData>> list, List<SparseArray<String>> mListSub) {
        // 设置显示数据
        if (list.size() == 0) {
            // An empty result shows the empty view and clears the grid, so earlier rows are not
            // left on screen.
            emptyView.setVisibility(View.VISIBLE);
            scrollView.setFree();
        } else {
            emptyView.setVisibility(View.GONE);

            // Only the row list is passed on; the second result list is not given to the grid.
            scrollView.setData(list);
        }
    }

    /**
     * Called when the grid needs more rows; it records the requested end row and repeats the query
     * kind the config selected.
     */
    private NewSigleLineHVScrollView.OnRefreshListener refreshListener = new NewSigleLineHVScrollView.OnRefreshListener() {
        @Override
        public void onRefresh(int startRow, int endRow, int curmaxnum, boolean backstageend) {
            TradeQueryFragmentNew.this.requestBean.endRow = endRow;

            // Reads queryConfig, so it relies on onConfigLoaded having run first.
            if (TradeQueryFragmentNew.this.queryConfig.queryType.equals("history")) {
                presenter.queryHistory(startDate, endDate, queryType);
            } else {
                presenter.queryCurrent(queryType);
            }
        }
    };

    /**
     * Header taps only produce a log line and fixed-header taps do nothing, consistent with
     * sorting being disabled.
     */
    private NewSigleLineHVScrollView.OnHeaderClickedListener headerClickListener = new NewSigleLineHVScrollView.OnHeaderClickedListener() {
        @Override
        public void onHeaderClicked(int index, boolean iasc, TextView textView) {
            L.log(TAG, "mHeadClickListener:发送排序请求");
        }

        @Override
        public void onFixHeaderClicked(View view) {

        }
    };
}
