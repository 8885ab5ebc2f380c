/*
 * Lets the user find a stock by code with a custom keyboard, list the matches and open or return
 * the chosen one. Text in the code field drives a local dictionary search; an empty local result
 * falls back to Hq11Presenter, which answers through hq11View, and both paths end in
 * showSearchResults. While the field is empty the list shows saved history instead, stored as JSON
 * under "search_history" with a clear-all footer. The "market" extra decides what a pick does: a
 * positive value returns the stock to the caller, -1 and -2 open a pick page, and any other value
 * opens the stock detail.
 */
package com.obnonia.wealth.hq.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jakewharton.rxbinding2.widget.RxAdapterView;
import com.mszq.gallenor.R;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.utils.PageUtils;
import com.obnonia.wealth.hq.dict.SqlStockDictManager;
import com.obnonia.wealth.hq.presenter.Hq11Presenter;
import com.obnonia.wealth.hq.utils.KeyboardUtil;
import com.obnonia.wealth.hq.utils.PageSwitchUtils;
import com.obnonia.wealth.hq.utils.SelfEditDialog;
import com.obnonia.wealth.hq.utils.SelfOperManager;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.IHq11View;
import com.gallenor.base.router.hqimpl.IRealmQueryCallback;
import com.gallenor.base.utils.DrawableUtils;
import com.gallenor.base.utils.QLSpUtils;
import com.router.RouterForJiaYin;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class QLSearchCodeActivity extends BaseActivity {
    @BindView(R.id.iv_clear)
    ImageView ivClear;
    @BindView(R.id.et_code)
    EditText mEtCode;
    @BindView(R.id.lv_code)
    ListView mLvCode;
    @BindView(R.id.noexisted_view)
    LinearLayout mNoexistedView;

    /**
     * Used as the context for the keyboard, adapter and self-stock managers; initView sets it
     * before any of them is built.
     */
    private WeakReference<QLSearchCodeActivity> activityRef;
    private KeyboardUtil keyboardUtil;
    /**
     * searchResults holds the filtered matches and historyList the saved picks; the adapter shows
     * one list or the other.
     */
    private List<StockInfo> searchResults = new ArrayList<>();
    private List<StockInfo> historyList = new ArrayList<>();
    private Adapter<StockInfo> searchAdapter;
    /**
     * From the "market" extra, 0 when absent.
     */
    private int marketType;
    /**
     * Added under the list only while non-empty history is shown.
     */
    private View clearHistoryFooter;

    private Hq11Presenter hq11Presenter = null;
    private IHq11View hq11View = new IHq11View() {
        @Override
        public void showStockList(List<StockInfo> result) {
            showSearchResults(result);
        }
    };

    /**
     * 重置搜索框,清空搜索结果并显示历史记录
     */
    private void resetSearch() {
        searchAdapter.clear();
        searchResults.clear();
        refreshHistoryList();
        ivClear.setVisibility(View.GONE);
    }

    /**
     * 配置搜索Adapter
     */
    private void setupListView() {
        // Each row binds the stock name and code and wires its add icon through a SelfOperManager
        // for that stock; when the operation finishes, the adapter refreshes so the rows rebind.
        searchAdapter = new Adapter<StockInfo>(activityRef.get(), new int[]{R.layout.ql_item_listview_selfcode}) {
            @Override
            protected void convert(AdapterHelper helper, final StockInfo stockInfo) {
                TextView stockName = (TextView) helper.getView(R.id.tv_zqmc);
                stockName.setText(stockInfo.name);
                // Market 17 rows get the img_hs drawable; the zeros leave the other drawable
                // positions empty.
                DrawableUtils.setTextDrawable(QLSearchCodeActivity.this.mContext, stockName, 0, 0, stockInfo.market == 17 ? R.mipmap.img_hs : 0, 0);
                helper.setText(R.id.tv_zqdm, stockInfo.code);
                ImageView viewAddSelf = (ImageView) helper.getView(R.id.addSelf);
                SelfOperManager.Builder builder = new SelfOperManager.Builder(activityRef.get());
                builder.setView(viewAddSelf);
                builder.setStockInfo(stockInfo);
                builder.setOnSelfOperFinishListener(new SelfEditDialog.OnSelfOperFinishListener() {
                    @Override
                    public void onFinish() {
                        searchAdapter.notifyDataSetChanged();
                    }
                });
                SelfOperManager selfOperManager = builder.build();
                selfOperManager.bind();
            }
        };
        mLvCode.setAdapter(searchAdapter);
        // Row taps are throttled to the first in each second, so a quick double tap opens one
        // page, and are handled on the main thread; addDisposable takes the subscription.
        addDisposable(RxAdapterView.itemClicks(mLvCode)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Integer>() {
                    @Override
                    public void accept(Integer position) {
                        openSelectedStock(position);
                    }
                }));
        // Touching the list hides the custom keyboard; returning false lets the list still scroll
        // and take clicks.
        mLvCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                keyboardUtil.hideKeyboard();
                return false;
            }
        });
        // Fills the list with history as soon as the adapter exists.
        refreshHistoryList();
    }

    private void refreshHistoryList() {
        //模式为103时，历史搜索中去掉类型为1和2的股票
        if (QlgHqApp.getInstance().brokerId == 103 && historyList.size() > 0) {
            // Filters historyList in place, so the removed markets also drop out of any later
            // save.
            List<StockInfo> list = new ArrayList<>();
            list.addAll(historyList);
            historyList.clear();
            for (StockInfo stockInfo : list) {
                if (stockInfo.market != 1
                        && stockInfo.market != 2) {
                    historyList.add(stockInfo);
                }
            }
        }
        /** 显示/删除清空搜索历史footer */
        if (historyList.size() > 0) {
            // The footer-count check keeps the footer from being added twice or removed when
            // absent.
            if (mLvCode.getFooterViewsCount() == 0) {
                mLvCode.addFooterView(clearHistoryFooter);
            }
        } else {
            if (mLvCode.getFooterViewsCount() > 0) {
                mLvCode.removeFooterView(clearHistoryFooter);
            }
        }
        searchAdapter.replaceAll(historyList);
    }

    @OnClick(R.id.iv_clear)
    public void clearInput() {
        ivClear.setVisibility(View.GONE);
        mEtCode.setText("");
        mNoexistedView.setVisibility(View.GONE);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_search_code;
    }

    @Override
    protected void initView() {
        marketType = getIntent().getIntExtra("market", 0);
        // Inflated before setupListView, whose history refresh may add it; a tap empties history,
        // refreshes the list and saves an empty JSON array.
        clearHistoryFooter = getLayoutInflater().inflate(R.layout.ql_view_clear_search_code, null);
        clearHistoryFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                historyList.clear();
                refreshHistoryList();
                QLSpUtils.getInstance().putString("search_history", new Gson().toJson(historyList));
            }
        });
        // Must be set before KeyboardUtil and setupListView call get().
        activityRef = new WeakReference<>(this);
        keyboardUtil = new KeyboardUtil(activityRef.get(), mEtCode);
        keyboardUtil.initKeyboard();
        keyboardUtil.showKeyboard();
        mEtCode.setCursorVisible(true);//显示输入光标
        mEtCode.setLongClickable(false);
        keyboardUtil.showKeyboard();
        // A touch rebuilds the keyboard helper if it is missing and shows it; returning false
        // keeps the field's own touch handling.
        mEtCode.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (keyboardUtil == null) {
                    keyboardUtil = new KeyboardUtil(activityRef.get(), mEtCode);
                    keyboardUtil.initKeyboard();
                }
                keyboardUtil.showKeyboard();

                return false;
            }
        });
        // Confirm opens the first filtered match; unlike a row tap it ignores marketType and
        // always opens the stock detail, then saves the pick and closes. With no matches it does
        // nothing.
        keyboardUtil.setOnConfirmClickListener(new KeyboardUtil.OnConfirmClickListener() {
            @Override
            public void onConfirmClick() {
                if (null != searchResults && searchResults.size() > 0) {
                    StockInfo item = searchResults.get(0);
                    PageSwitchUtils.openStockDetail(mContext, item);
                    saveToHistory(item);
                    finish();
                }
            }
        });
        hq11Presenter = new Hq11Presenter(hq11View);
        hq11Presenter.start();
        // A positive marketType is passed to the dictionary search; both search calls bind to the
        // code field and report through handleQueryResult.
        if (marketType > 0) {

            addDisposable(SqlStockDictManager.getInstance().search(mEtCode, 200L, marketType, new IRealmQueryCallback<StockInfo>() {
                @Override
                public void onResult(List<StockInfo> result) {
                    handleQueryResult(result);

                }
            }));
        } else {
            addDisposable(SqlStockDictManager.getInstance().search(mEtCode, 200L, new IRealmQueryCallback<StockInfo>() {
                @Override
                public void onResult(List<StockInfo> result) {
                    handleQueryResult(result);

                }
            }));
        }
        //配置搜索历史
        try {
            // History is read only for unrestricted searches; a missing entry gives a new list,
            // and a parse error leaves the initial empty list. This runs before setupListView,
            // which shows it.
            if (marketType <= 0) {
                historyList = readSavedHistory();
            }
            if (null == historyList) {
                historyList = new ArrayList<>();
            }
        } catch (Exception e) {
        }
        setupListView();
    }

    @OnClick(R.id.tv_cancel)
    public void onClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the dictionary searches and then the presenter.
        SqlStockDictManager.getInstance().release();
        if (hq11Presenter != null) {
            hq11Presenter.destroy();
        }
    }

    /**
     * The clear icon follows the trimmed text. A non-empty local result is shown at once; an empty
     * or null one sends the same text to hq11Presenter, which answers later through
     * showSearchResults.
     */
    private void handleQueryResult(List<StockInfo> result) {
        if (mEtCode != null && mEtCode.getText() != null) {
            final String searchCriteria = mEtCode.getText().toString().trim();
            ivClear.setVisibility(TextUtils.isEmpty(searchCriteria) ? View.GONE : View.VISIBLE);
            if (null != result && result.size() != 0) {
                showSearchResults(result);
            } else {
                if (this.marketType > 0) {
                    byte[] types;
                    types = new byte[1];
                    // For a positive marketType the presenter gets a one-byte type array, e.g. 5
                    // gives {5}; the cast keeps only the low 8 bits, so values above 127 wrap.
                    types[0] = (byte) this.marketType;
                    hq11Presenter.search(searchCriteria, types);
                } else {
                    // Otherwise the presenter gets a flag that is true only for brokerId 103.
                    hq11Presenter.search(searchCriteria, QlgHqApp.getInstance().brokerId == 103);
                }
            }
        }
    }

    /**
     * 显示查询结果
     */
    private void showSearchResults(List<StockInfo> result) {
        // An empty field returns to the history view even when results arrive; otherwise the
        // footer goes, and the not-found view follows the size of the unfiltered result.
        if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            resetSearch();
        } else {
            if (mLvCode.getFooterViewsCount() > 0) {
                mLvCode.removeFooterView(clearHistoryFooter);
            }
            if (result.size() == 0) {
                mNoexistedView.setVisibility(View.VISIBLE);
            } else {
                mNoexistedView.setVisibility(View.GONE);
            }
            searchResults.clear();
            /** 这几种模式下只保留市场为18或19且类型不为3的结果 */
            if (QlgHqApp.getInstance().brokerId == 9999 || QlgHqApp.getInstance().brokerId == 1000 || QlgHqApp.getInstance().brokerId == 1001) {
                for (StockInfo stockInfo : result) {
                    if ((stockInfo.market == 18 || stockInfo.market == 19) && stockInfo.type != 3) {
                        searchResults.add(stockInfo);
                    }
                }
            } else {
                searchResults.addAll(result);
            }
            searchAdapter.replaceAll(searchResults);
        }
    }

    /**
     * 打开所点击的股票,跳转详情界面,并保存点击历史
     */
    private void openSelectedStock(int position) {
        RouterForJiaYin.getInstance().reportEvent("event_searchEntryDetail");
        StockInfo item = searchAdapter.getItem(position);
        // A positive marketType returns the stock to the caller under "data" with result code 100;
        // every branch then saves the pick to history and closes the activity.
        if (marketType > 0) {
            Intent intent = new Intent();
            intent.putExtra("data", item);
            setResult(100, intent);
        } else if (marketType == -1) {
            PageUtils.openSearchPick(mContext, item, -1);
        } else if (marketType == -2) {
            PageUtils.openSearchPick(mContext, item, -2);
        } else {
            PageSwitchUtils.openStockDetail(mContext, item);
        }
        saveToHistory(item);
        finish();
    }

    /**
     * 读出保存的搜索历史；没有时为 null
     */
    private List<StockInfo> readSavedHistory() {
        return new Gson().fromJson(QLSpUtils.getInstance().getString("search_history"),
                new TypeToken<List<StockInfo>>() {
                }.getType());
    }

    /**
     * 保存搜索历史
     */
    private void saveToHistory(StockInfo item) {
        // A null pick is ignored and nothing is saved.
        if (null == item) return;
        // A market search did not read the history: read the saved one first, so the pick joins it.
        if (marketType > 0) {
            try {
                List<StockInfo> saved = readSavedHistory();
                if (null != saved) {
                    historyList = saved;
                }
            } catch (Exception e) {
            }
        }
        // Duplicates are matched on code and market together. A new item goes to the front; an
        // existing one is neither moved nor saved again. The list has no size cap.
        boolean found = false;
        // Linear scan over the whole history for each pick.
        for (StockInfo stockInfo : historyList) {
            if (TextUtils.equals(stockInfo.code, item.code) && stockInfo.market == item.market) {
                found = true;
                break;
            }
        }
        if (!found) {
            historyList.add(0, item);
            QLSpUtils.getInstance().putString("search_history", new Gson().toJson(historyList));
        }
    }
}
