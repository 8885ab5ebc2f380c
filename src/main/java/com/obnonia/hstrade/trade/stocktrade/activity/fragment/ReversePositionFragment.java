/*
 * Shows repurchase positions that arrive from two presenters: Trade0501Presenter calls
 * showTradeStockList and Trade0541Presenter calls showReversePositions. Each callback overwrites
 * feeAmount with a term label such as "7天期", sorts the rows by the day count in that label and
 * hands the result to the list adapter, which computes an income column per row. The shared
 * filteredStocks list holds the rows on screen. initData creates and starts both presenters,
 * loadData starts them again whenever the fragment is resumed or unhidden, and hiding stops them.
 */
package com.obnonia.hstrade.trade.stocktrade.activity.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;

import com.mszq.gallenor.R;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.presenter.Trade0501Presenter;
import com.obnonia.hstrade.trade.stocktrade.activity.present.Trade0541Presenter;
import com.obnonia.hstrade.trade.stocktrade.activity.utils.HqPledgedBean;
import com.obnonia.hstrade.trade.stocktrade.activity.utils.HqPledgedItemBean;
import com.obnonia.hstrade.trade.stocktrade.activity.utils.HqPledgedUtils;
import com.obnonia.hstrade.trade.stocktrade.activity.view.ITrade0541View;
import com.obnonia.hstrade.trade.view.ITrade0501View;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.NumConverter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Lists repurchase positions, keeping only codes that start with "204" or "1318" and ordering them
 * by term length. mLlEmpty is shown instead of the list whenever nothing passes the filter.
 */
public class ReversePositionFragment extends TradeBaseFragment implements ITrade0501View, ITrade0541View {
    @BindView(R.id.lv_position)
    ListView mLvPosition;
    @BindView(R.id.ll_empty_position)
    LinearLayout mLlEmpty;
    /**
     * Binds each TradeStockInfo to ql_item_reverse_position; its rows come from filteredStocks
     * through replaceAll.
     */
    private Adapter<TradeStockInfo> stockAdapter;
    private List<TradeStockInfo> stockList;
    private Trade0501Presenter trade0501Presenter;
    private Trade0541Presenter trade0541Presenter;
    private int count = 0;
    /**
     * Holds the rows currently shown; showReversePositions empties it first, while
     * showTradeStockList adds onto whatever it already holds.
     */
    private List<TradeStockInfo> filteredStocks = new ArrayList<TradeStockInfo>();
    private QlMobileApp app;
    private List<String> titles;
    private List<HqPledgedItemBean> pledgedItems;
    private HqPledgedBean pledgedBean;
    protected MIniFile pledgedIniFile;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_reverse_position;
    }

    @Override
    protected void initData() {
        stockList = new ArrayList<>();
        trade0501Presenter = new Trade0501Presenter(this);
        trade0541Presenter = new Trade0541Presenter(this);
        // Both presenters are started before the views below are wired, and the 0541 presenter is
        // also asked for data at once, which loadData does not repeat.
        trade0501Presenter.start();
        trade0541Presenter.start();
        trade0541Presenter.requestData();
        app = QlMobileApp.getInstance();
        pledgedItems = new ArrayList<>();
        pledgedBean = new HqPledgedBean();
        pledgedIniFile = app.getPledgedIniFile();
        // Replaces the empty list made just above with the items read from the app's pledged ini
        // file.
        pledgedItems = HqPledgedUtils.readPledgedItems(pledgedIniFile);
        titles = new ArrayList<>();
        // The row layout reuses TradeStockInfo fields for this screen: feeAmount carries the term
        // label, openPrice the rate, price with stockCode the name line, and dealDate the amount.
        stockAdapter = new Adapter<TradeStockInfo>(getContext(), new int[]{R.layout.ql_item_reverse_position}) {
            @Override
            protected void convert(AdapterHelper helper, TradeStockInfo item) {
                helper.setText(R.id.tv_time_name, item.feeAmount);
                helper.setText(R.id.tv_lilv, item.openPrice + "%");
                helper.setText(R.id.tv_code_name, "(" + item.price + " " + item.stockCode + ")");
                helper.setText(R.id.tv_money, item.dealDate);
                // Income is entrustTime minus dealDate, less lowPrice when that is present; for
                // example entrustTime "1000.50", dealDate "1000" and lowPrice "0.10" give about
                // 0.40, which is passed to NumConverter.divide with divisor 1 and 2.
                // Float.parseFloat throws if entrustTime or dealDate is null or not a number, and
                // float arithmetic can leave small rounding in the difference.
                if (!TextUtils.isEmpty(item.lowPrice)) {
                    float income = Float.parseFloat(item.entrustTime) - Float.parseFloat(item.dealDate) - Float.parseFloat(item.lowPrice);
                    helper.setText(R.id.tv_getmoney, NumConverter.divide(income, 1L, 2));
                } else {
                    float income = Float.parseFloat(item.entrustTime) - Float.parseFloat(item.dealDate);
                    helper.setText(R.id.tv_getmoney, NumConverter.divide(income, 1L, 2));
                }
            }
        };
        mLvPosition.setAdapter(stockAdapter);
    }

    /**
     * Restarts the existing presenters without creating them, so it depends on initData having run
     * first.
     */
    private void loadData() {
        trade0501Presenter.start();
        trade0541Presenter.start();
    }

    @Override
    public void showReversePositions(List<TradeStockInfo> stockList) {
        filteredStocks.clear();
        // filteredStocks was just cleared, so null or empty input always ends in the empty view
        // here.
        if (stockList == null || stockList.size() == 0) {
            if (filteredStocks.size() == 0) {
                mLlEmpty.setVisibility(View.VISIBLE);
                mLvPosition.setVisibility(View.GONE);
            } else {
                mLlEmpty.setVisibility(View.GONE);
                mLvPosition.setVisibility(View.VISIBLE);
                stockAdapter.replaceAll(filteredStocks);
            }
            return;
        }
        for (int i = 0; i < stockList.size(); i++) {
            // stockCode must be non-null because startsWith is called on it directly, while
            // TextUtils.equals below tolerates null; items with neither prefix are dropped.
            if ((stockList.get(i).stockCode.startsWith("204"))||(stockList.get(i).stockCode.startsWith("1318"))) {
                // Each branch maps one code from each prefix group to the same label, e.g.
                // "204007" and "131801" both become "7天期"; a code with a matching prefix that is
                // in neither list keeps the feeAmount it came with.
                if (TextUtils.equals(stockList.get(i).stockCode, "204001") || TextUtils.equals(stockList.get(i).stockCode, "131810")) {
                    stockList.get(i).feeAmount = "1天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204002") || TextUtils.equals(stockList.get(i).stockCode, "131811")) {
                    stockList.get(i).feeAmount = "2天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204003") || TextUtils.equals(stockList.get(i).stockCode, "131800")) {
                    stockList.get(i).feeAmount = "3天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204004") || TextUtils.equals(stockList.get(i).stockCode, "131809")) {
                    stockList.get(i).feeAmount = "4天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204007") || TextUtils.equals(stockList.get(i).stockCode, "131801")) {
                    stockList.get(i).feeAmount = "7天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204014") || TextUtils.equals(stockList.get(i).stockCode, "131802")) {
                    stockList.get(i).feeAmount = "14天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204028") || TextUtils.equals(stockList.get(i).stockCode, "131803")) {
                    stockList.get(i).feeAmount = "28天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204091") || TextUtils.equals(stockList.get(i).stockCode, "131805")) {
                    stockList.get(i).feeAmount = "91天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204182") || TextUtils.equals(stockList.get(i).stockCode, "131806")) {
                    stockList.get(i).feeAmount = "182天期";
                }
                filteredStocks.add(stockList.get(i));
            }
        }
        // Orders rows by ascending day count: splitting "14天期" on "天" leaves "14", parsed to 14,
        // so it sorts after "7天期". Integer.parseInt throws NumberFormatException if a kept row's
        // feeAmount does not start with digits followed by 天.
        Collections.sort(filteredStocks, new Comparator<TradeStockInfo>() {
            @Override
            public int compare(TradeStockInfo o1, TradeStockInfo o2) {
                int p1 = Integer.parseInt(o1.feeAmount.split("天")[0]);
                int p2 = Integer.parseInt(o2.feeAmount.split("天")[0]);
                return p1 == p2 ? 0 : p1 > p2 ? 1 : -1;
            }
        });
        // Shows either the empty placeholder or the list, never both; the adapter is refreshed
        // only when there are rows.
        if (filteredStocks.size() == 0) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mLvPosition.setVisibility(View.GONE);
        } else {
            mLlEmpty.setVisibility(View.GONE);
            mLvPosition.setVisibility(View.VISIBLE);
            stockAdapter.replaceAll(filteredStocks);
        }
    }

    @Override
    public void showTradeStockList(List<TradeStockInfo> stockList) {
        // On null or empty input the rows left from earlier calls stay on screen, and the
        // placeholder appears only when none remain.
        if (stockList == null || stockList.size() == 0) {
            if (filteredStocks.size() == 0) {
                mLlEmpty.setVisibility(View.VISIBLE);
                mLvPosition.setVisibility(View.GONE);
            } else {
                mLlEmpty.setVisibility(View.GONE);
                mLvPosition.setVisibility(View.VISIBLE);
                stockAdapter.replaceAll(filteredStocks);
            }
            return;
        }
        for (int i = 0; i < stockList.size(); i++) {
            if ((stockList.get(i).stockCode.startsWith("204"))||(stockList.get(i).stockCode.startsWith("1318"))) {
                if (TextUtils.equals(stockList.get(i).stockCode, "204001") || TextUtils.equals(stockList.get(i).stockCode, "131810")) {
                    stockList.get(i).feeAmount = "1天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204002") || TextUtils.equals(stockList.get(i).stockCode, "131811")) {
                    stockList.get(i).feeAmount = "2天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204003") || TextUtils.equals(stockList.get(i).stockCode, "131800")) {
                    stockList.get(i).feeAmount = "3天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204004") || TextUtils.equals(stockList.get(i).stockCode, "131809")) {
                    stockList.get(i).feeAmount = "4天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204007") || TextUtils.equals(stockList.get(i).stockCode, "131801")) {
                    stockList.get(i).feeAmount = "7天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204014") || TextUtils.equals(stockList.get(i).stockCode, "131802")) {
                    stockList.get(i).feeAmount = "14天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204028") || TextUtils.equals(stockList.get(i).stockCode, "131803")) {
                    stockList.get(i).feeAmount = "28天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204091") || TextUtils.equals(stockList.get(i).stockCode, "131805")) {
                    stockList.get(i).feeAmount = "91天期";
                }
                if (TextUtils.equals(stockList.get(i).stockCode, "204182") || TextUtils.equals(stockList.get(i).stockCode, "131806")) {
                    stockList.get(i).feeAmount = "182天期";
                }
                filteredStocks.add(stockList.get(i));
            }
        }
        Collections.sort(filteredStocks, new Comparator<TradeStockInfo>() {
            @Override
            public int compare(TradeStockInfo o1, TradeStockInfo o2) {
                int p1 = Integer.parseInt(o1.feeAmount.split("天")[0]);
                int p2 = Integer.parseInt(o2.feeAmount.split("天")[0]);
                return p1 == p2 ? 0 : p1 > p2 ? 1 : -1;
            }
        });
        if (filteredStocks.size() == 0) {
            mLlEmpty.setVisibility(View.VISIBLE);
            mLvPosition.setVisibility(View.GONE);
        } else {
            mLlEmpty.setVisibility(View.GONE);
            mLvPosition.setVisibility(View.VISIBLE);
            stockAdapter.replaceAll(filteredStocks);
        }
    }

    @Override
    public void onRefreshEmpty() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            loadData();
        } else {
            pausePresenters();
        }
    }

    /**
     * The presenters are created only in initData, so a hide that arrives before then finds them
     * null.
     */
    private void pausePresenters() {
        if (trade0501Presenter != null) {
            trade0501Presenter.stop();
        }
        if (trade0541Presenter != null) {
            trade0541Presenter.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment still gets onResume along with its host, so this check keeps a hidden
        // tab from starting its presenters.
        if (!isHidden()) {
            loadData();
        }
    }
}
