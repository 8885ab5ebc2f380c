/*
 * Shows the customer's account fields as a labelled list, with an entrust list embedded below it.
 * initData reads the trade type, creates both presenters, asks the key-value presenter for the row
 * definitions and adds the child fragment. The rows arrive in onTypeListLoaded, which builds the
 * adapter. Each onResume queries account data, and showTradeInfo copies each row's column from the
 * returned table into the rows and refreshes the adapter. Values therefore only appear once the
 * row list has loaded.
 */
package com.obnonia.hstrade.trade.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.mszq.gallenor.R;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.presenter.Trade0120Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockListNewEntrustFragment;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.StockKeyValuePresenter;
import com.obnonia.hstrade.trade.stocktrade.common.view.IStockKeyValueView;
import com.obnonia.hstrade.trade.view.ITrade0120View;

import java.util.List;

public class AccountBasicMessagefragment extends com.obnonia.hstrade.base.TradeBaseFragment
        implements ITrade0120View, IStockKeyValueView {
    private static final String TAG = "AccountBasicMessagefragment";
    @BindView(R.id.lv_modify_account_basic)
    ListView mListView;
    private List<TradeListBean> tradeList;

    private Trade0120Presenter trade0120Presenter;
    private StockKeyValuePresenter stockKeyValuePresenter;
    private Adapter<TradeListBean> adapter;
    private int tradeType;

    /**
     * Without arguments, tradeType stays 0.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle!=null) {
            tradeType = bundle.getInt("trade_type");
        }
    }

    /**
     * The child fragment manager ties the entrust list's lifetime to this fragment; the list fills
     * R.id.rl_content for the same trade type.
     */
    private void addEntrustFragment() {
        getChildFragmentManager().beginTransaction()
                .replace(R.id.rl_content, StockListNewEntrustFragment.newInstance(tradeType, 120014)).commit();
    }

    /**
     * The "trade_type" key stored here must match the one read in readArguments.
     */
    public static AccountBasicMessagefragment newInstance(int tradeType) {
        AccountBasicMessagefragment f = new AccountBasicMessagefragment();
        Bundle bundle = new Bundle();
        bundle.putInt("trade_type", tradeType);
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_account_basic_message;
    }

    @Override
    protected void initData() {
        readArguments();
        stockKeyValuePresenter = new StockKeyValuePresenter(this);
        trade0120Presenter = new Trade0120Presenter(this);
        stockKeyValuePresenter.loadKeyValues("titles_修改客户资料");
        addEntrustFragment();
    }

    @Override
    public void onTypeListLoaded(List<TradeListBean> listBean, String functionName) {
        tradeList = listBean;
        // Marks the first row 1 and the last row 2. With a single row it ends as 2, because the
        // second assignment overwrites the first.
        if (tradeList.size()>0){
            tradeList.get(0).positionFlag=1;
            tradeList.get(tradeList.size()-1).positionFlag= 2;
        }
        setupAdapter();
    }

    /**
     * Called only from onTypeListLoaded, so the adapter exists whenever tradeList is set, which
     * showTradeInfo relies on.
     */
    private void setupAdapter() {
         adapter = new Adapter<TradeListBean>(mContext, new int[]{R.layout.ql_item_account_basic}) {
            @Override
            protected void convert(AdapterHelper helper, TradeListBean o) {
                 helper.setText(R.id.tv_name,o.name);
                 ((TextView)helper.getView(R.id.tv_data)).setTag(o);
                 // Empty values and any value containing "---" (for example "---" or "1---2") are
                 // shown as blank text.
                 if (TextUtils.isEmpty(o.value)){
                      helper.setText(R.id.tv_data,"");
                 }else {
                     helper.setText(R.id.tv_data,o.value.contains("---")?"":o.value);
                 }

            }
        };
        // With an empty list no adapter is attached, so the list view stays empty.
        if (tradeList!=null&&tradeList.size()>0){
            adapter.addAll(tradeList);
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (trade0120Presenter != null) {
            trade0120Presenter.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped while hidden; the query result comes back through showTradeInfo.
        if (!isHidden()) {
            trade0120Presenter.start();
            trade0120Presenter.queryInfo(tradeType);
        }
    }

    @Override
    public void showTradeInfo(MDBFNew mTable) {
        // Reads from the first table row, where each bean's fieldId gives the column index.
        mTable.moveToFirst();
        if (tradeList != null && tradeList.size() > 0) {
            // A non-numeric fieldId throws inside the loop and ends it. Rows before it get new
            // values, rows after it keep their old ones, and the adapter is still refreshed. For
            // example, with fieldIds "1", "x", "3" only the first row is updated.
            try {
                for (int i = 0; i < tradeList.size(); i++) {
                    int field = Integer.parseInt(tradeList.get(i).fieldId);
                    String fieldValue = mTable.getString(field);
                    // Column 164 is passed through formatValue before it is stored for display.
                    if (field == 164) {
                        fieldValue = formatValue(fieldValue);
                    }
                    tradeList.get(i).value = fieldValue;
                }
            } catch (Exception e) {
                L.log(TAG, "showTrade0120Info:mListBean:");
            }
            adapter.replaceAll(tradeList);
        }

    }
}
