/*
 * Shows one configured trade query as a plain text list. The fragment owns the list, its header
 * and the empty view, while TradeQueryPresenter loads the configuration and the rows. On each
 * resume the presenter is started and given the query key, which leads to applyConfig. That
 * callback writes the header and only then asks for data with queryByType, and the records come
 * back through showRows. Header titles and row cells are both joined with two spaces.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.gallenor.base.bean.StockItemData;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.presenter.TradeQueryPresenter;
import com.obnonia.hstrade.trade.view.ITradeQueryView;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置查询的列表页：newInstance(key) 的 key 为交易配置 queries 中的查询，显示时查一次；表头为配置的各列名，
 * 每行为一条记录的各列（TradeQueryPresenter）。
 */
public class StockQueryFragment extends TradeBaseFragment implements ITradeQueryView {
    @BindView(R2.id.tv_query_head)
    TextView tvHead;
    @BindView(R2.id.lv_query)
    ListView listView;
    @BindView(R2.id.tv_query_empty)
    TextView tvEmpty;
    /**
     * Holds one String per record, and every showRows clears it first.
     */
    private ArrayAdapter<String> adapter;
    private TradeQueryPresenter presenter;

    public static StockQueryFragment newInstance(String listKey) {
        Bundle args = new Bundle();
        // queryKey reads this argument back, so create the fragment only through this method.
        args.putString("list_key", listKey);
        StockQueryFragment fragment = new StockQueryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** 交易配置中的查询。 */
    protected String queryKey() {
        return getArguments().getString("list_key");
    }

    /** 查询的连接：trade_query_stock 股票，trade_query_rzrq 融资融券。 */
    protected String queryType() {
        // Subclasses override this to use another connection. The value is passed unchanged to
        // queryByType in applyConfig.
        return "trade_query_stock";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_stock_query;
    }

    @Override
    protected void initData() {
        adapter = new ArrayAdapter<>(mContext, R.layout.ql_item_simple_textview, R.id.tv_label, new ArrayList<String>());
        listView.setAdapter(adapter);
        // While the adapter is empty the list hides and tvEmpty is shown, for example before the
        // first reply or when the query returns no rows.
        listView.setEmptyView(tvEmpty);
        presenter = new TradeQueryPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The presenter is started before it gets the key, and each resume hands the key over
        // again, so returning to the page repeats the query.
        presenter.start();
        presenter.setConfigKey(queryKey());
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.stop();
    }

    @Override
    public void applyConfig(TradeQueryConfigBean config) {
        List<String> titles = new ArrayList<>();
        for (StockItemData column : config.stockList) {
            titles.add(column.text);
        }
        // For example, columns titled "Code" and "Name" give the header "Code  Name".
        tvHead.setText(TextUtils.join("  ", titles));
        // Data is requested only after the configuration has been applied.
        presenter.queryByType(queryType());
    }

    @Override
    public TradeQueryRequestBean getRequestBean() {
        return new TradeQueryRequestBean();
    }

    @Override
    public void showLoading() {
        showProgressDialog(mContext, "");
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    /** 每行只列配置的各列（分页标志等附加格不显示）。 */
    @Override
    public void showRows(List<List<StockItemData>> rows) {
        // The list is replaced rather than appended to, so a repeated query never doubles it.
        adapter.clear();
        for (List<StockItemData> row : rows) {
            List<String> cells = new ArrayList<>();
            for (StockItemData cell : row) {
                // Cells with fieldId 0 are dropped. For example, cells with ids 5, 0 and 7 and
                // texts A, X and B give the line "A  B".
                if (cell.fieldId != 0) {
                    cells.add(cell.text);
                }
            }
            adapter.add(TextUtils.join("  ", cells));
        }
    }

    @Override
    public void showMessage(String message) {
        showTipDialog(mContext, "提示", message);
    }
}
