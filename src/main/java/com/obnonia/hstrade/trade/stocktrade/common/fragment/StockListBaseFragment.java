/*
 * Base for stock-trade query lists. initData reads trade_type and list_id, seeds
 * defaultQueryFields with the fund account, lets the subclass choose queryFields and build its
 * presenter, then creates the StockListManager that runs the configured query. The lifecycle
 * callbacks start that manager only while the fragment is resumed and not hidden, and stop it
 * otherwise. The manager writes queryConfig back and calls onStockItemsSelected for a clicked row.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.util.SparseArray;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.gallenor.base.bean.StockItemData;
import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.widget.SigleLineHVScrollView;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;

import java.util.List;

/**
 * 股票交易的查询列表页：参数 trade_type（交易类别）与 list_id（配置查询 fun_&lt;list_id&gt;），列表由 listManager
 * 管，可见时查询。子类定查询字段（setupQueryField：queryFields，默认带资金账号的 defaultQueryFields）、建自己的
 * presenter（initPresenter），处理点中的一行（onStockItemsSelected）。
 */
public abstract class StockListBaseFragment extends TradeBaseFragment {
    @BindView(R.id.scroll_view)
    SigleLineHVScrollView scrollView;
    @BindView(R.id.empty_view)
    LinearLayout emptyView;

    protected int tradeType;
    protected int listId;
    /** 查询请求附带的字段（字段号 → 内容）。 */
    protected SparseArray<String> queryFields;
    /**
     * Field 8 holds the fund account; subclasses may use this as queryFields directly.
     */
    protected SparseArray<String> defaultQueryFields = new SparseArray<>();
    /** 配置查询（列与字段）；配置到了才有。 */
    protected TradeQueryConfigBean queryConfig;
    /**
     * Created last in initData, after the views are bound and queryFields is set. The manager
     * reads queryFields on every query, not once.
     */
    protected StockListManager listManager;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_query;
    }

    @Override
    protected void initData() {
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("trade_type");
            listId = args.getInt("list_id");
        }
        // Needs stockAccountInfo.account to be set, so this page requires a logged-in stock
        // account.
        defaultQueryFields.put(8, QlMobileApp.getInstance().stockAccountInfo.account.fundAccount);
        // setupQueryField and initPresenter run before the manager exists, so they must not use
        // listManager.
        setupQueryField();
        initPresenter();
        listManager = new StockListManager(this, scrollView, emptyView, listId);
    }

    protected abstract void setupQueryField();

    protected abstract void initPresenter();

    /** 点中一行：行的各格与行号。 */
    protected abstract void onStockItemsSelected(List<StockItemData> storedStockItems, int position);

    public void showTips(String message) {
        showTipDialog(mContext, "提示", message);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden tab that resumes stays stopped; onHiddenChanged starts it when it is shown.
        if (!isHidden()) {
            listManager.start();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stopped regardless of hidden state, so no answers are handled while paused.
        listManager.stop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            listManager.stop();
        } else {
            listManager.start();
        }
    }
}
