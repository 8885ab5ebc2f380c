/*
 * Shows the rows of a trade query in a single-line grid that scrolls both ways, with a
 * TradeQueryPresenter driven by the fragment lifecycle. The arguments bundle supplies the function
 * id or name, the date range and the query type. onResume builds a presenter and gives it a config
 * key, and the resulting applyConfig call sets up the column headers and sends the first query.
 * Later queries come from the host activity's onQuery or from the grid's refresh listener, and
 * both share requestBean, which is exposed through getRequestBean. Results arrive in showRows,
 * which toggles the empty view from the adapter's row count.
 */
package com.obnonia.hstrade.trade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.widget.SigleLineHVScrollView;
import com.obnonia.hstrade.trade.activity.TradeQueryActivity;
import com.obnonia.hstrade.trade.activity.TradeQueryActivityNew;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.presenter.TradeQueryPresenter;
import com.obnonia.hstrade.trade.view.ITradeQueryView;
import com.gallenor.base.bean.StockItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询页面的fragment
 */

public class TradeQueryFragment extends TradeBaseFragment implements ITradeQueryView, TradeQueryActivity.OnQueryClickListener, TradeQueryActivityNew.OnQueryClickListener {

    /**
     * Stays null until the first onResume, so onHiddenChanged and onPause rely on onResume having
     * run before them.
     */
    protected TradeQueryPresenter presenter = null;

    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    @BindView(R.id.scroll_view)
    SigleLineHVScrollView scrollView;
    private int funId;
    private String queryType;
    private String startDate;
    private String endDate;
    private String funIdName;
    /**
     * Carries the paging fields that the refresh listener writes; onQuery sets it to null, and
     * getRequestBean then starts a fresh one.
     */
    private TradeQueryRequestBean requestBean = new TradeQueryRequestBean();
    /**
     * Set only by applyConfig; the refresh listener reads its queryType to choose between a
     * history query and a type query.
     */
    private TradeQueryConfigBean queryConfig;

    @Override
    protected int getLayoutId() {
        return com.gallenor.trade.R.layout.ql_fragment_query;
    }

    @Override
    protected void initData() {
        // A missing key leaves funId at 0 and the strings null, which matters for the config-key
        // choice in onResume.
        Bundle bundle = getArguments();
        if (bundle != null) {
            funId = bundle.getInt("fun_id");
            funIdName = bundle.getString("fun_id_name");
            startDate = bundle.getString("startdate");
            endDate = bundle.getString("enddate");
            queryType = bundle.getString("trade_query_type");
        }

        // Registers with whichever of the two host activity types is present, so a date-range
        // query click reaches onQuery.
        if (getActivity() instanceof TradeQueryActivity) {
            ((TradeQueryActivity) getActivity()).setOnQueryClickListener(this);
        }
        if (getActivity() instanceof TradeQueryActivityNew) {
            ((TradeQueryActivityNew) getActivity()).setOnQueryClickListener(this);
        }

        scrollView.setOnRefreshListener(refreshListener);
    }

    @Override
    public TradeQueryRequestBean getRequestBean() {
        // Lazily recreated after onQuery has dropped the previous bean, so callers never receive
        // null.
        if (requestBean == null) {
            requestBean = new TradeQueryRequestBean();
        }
        return requestBean;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Starts the presenter when the fragment becomes visible and stops it when hidden,
        // matching the start and stop in onResume and onPause.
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

        // A new presenter is built on every resume, replacing the one stopped in onPause.
        presenter = new TradeQueryPresenter(this);
        presenter.start();

        // 设置当前查询的funid
        if (!TextUtils.isEmpty(funIdName)) {
            // A non-empty funIdName wins over funId; for example, an empty name and funId 1234
            // give the key "fun_1234", and if both are absent no key is set.
            presenter.setConfigKey(funIdName);
        } else if (funId != 0) {
            presenter.setConfigKey("fun_" + funId);
        }
    }

    public static TradeQueryFragment newInstance(Bundle args) {
        TradeQueryFragment fragment = new TradeQueryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void showLoading() {
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showRows(List<List<StockItemData>> list) {
        // 设置List查询集合
        scrollView.setData(list);

        // Emptiness is judged from the adapter after setData, not from the size of the incoming
        // list.
        if (scrollView.adapter.getCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onQuery(String startDate, String endDate) {
        this.startDate = startDate;
        this.endDate = endDate;

        // Clears the grid and drops the old paging state so the new date range starts from the
        // first page.
        scrollView.setFree();
        requestBean = null;

        presenter.queryHistory(startDate, endDate, queryType);
    }

    @Override
    public void showMessage(String message) {
        showTip(message);
    }

    private void showTip(String msg) {
        showTipDialog(getContext(), "提示", msg);
    }

    /**
     * Called by the grid when it needs more rows; startRow goes into startFonds as a string and
     * endRow into endRow before the same kind of query is repeated.
     */
    private SigleLineHVScrollView.OnRefreshListener refreshListener = new SigleLineHVScrollView.OnRefreshListener() {
        @Override
        public void onRefresh(int startRow, int endRow, int curmaxnum, boolean backstageend) {
            TradeQueryFragment.this.requestBean.startFonds = String.valueOf(startRow);
            TradeQueryFragment.this.requestBean.endRow = endRow;

            // Dereferences queryConfig, so it relies on applyConfig having run before the grid
            // asks to refresh.
            if (TradeQueryFragment.this.queryConfig.queryType.equals("history")) {
                presenter.queryHistory(startDate, endDate, queryType);
            } else {
                presenter.queryByType(queryType);
            }
        }
    };

    @Override
    public void applyConfig(TradeQueryConfigBean queryConfig) {
        this.queryConfig = queryConfig;

        // 初始化显示分页控件
        List<StockItemData> extraifeildStockItemDatas = new ArrayList<>();
        // Resets the grid before the headers are rebuilt, so a config that arrives again does not
        // mix old and new columns.
        scrollView.setFree();
        // The scrolling column count is one less than codeList, because the first column stays
        // fixed; five codes give four scrolling columns.
        if (this.queryConfig != null) {
            //设置移动的数量
            scrollView.setScrollFiledNum(queryConfig.codeList.size() - 1);
            // 添加列表标题名称文字
            for (int i = 1; i < this.queryConfig.stockList.size(); i++) {
                // Starts at index 1 because entry 0 becomes the fixed column's header below; a
                // stockList of 6 yields 5 scrolling headers.
                extraifeildStockItemDatas.add(this.queryConfig.stockList.get(i));
            }

            // 初始化标题头
            scrollView.setHeadGroupData(extraifeildStockItemDatas);
            // 设置固定列的标题名称
            if (this.queryConfig.stockList.size() > 0) {
                scrollView.setFixHead(this.queryConfig.stockList.get(0).text);
            }

            scrollView.setIsShowFixTextView(true);

            // The first query is sent only once the config is known, since the config decides
            // between history and type queries.
            if (this.queryConfig.queryType.equals("history")) {
                presenter.queryHistory(startDate, endDate, queryType);
            } else {
                presenter.queryByType(queryType);
            }
        }
    }
}
