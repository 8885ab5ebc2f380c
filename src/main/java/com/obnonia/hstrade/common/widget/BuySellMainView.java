/*
 * Combines a stock list, quote views and one order panel into the buy or sell screen. Clicking a
 * row, or calling selectStock with a code, passes a TradeStockInfo to applyTradeInfo.
 * applyTradeInfo fills the panel, records the code, and starts a 0600 query and a type-10 quote
 * request. The quote reply in onStockInfo updates mStockFiveView and requests a type-33 trend
 * chart, which onTrendData draws, and the 0600 reply or error picks the panel's holder account.
 * createOperView must run before any selection, and setQueryConfig must run before rows are
 * clicked or searched, because both paths use queryConfig.codeList.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mszq.gallenor.R;
import com.obnonia.hstrade.common.utils.HVSItemData;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.presenter.Trade0600Presenter;
import com.obnonia.hstrade.trade.view.ITrade0600View;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.IHq33View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.router.hqimpl.TrendBean;
import com.gallenor.base.router.hqimpl.TrendData;

import java.util.ArrayList;
import java.util.List;

public class BuySellMainView extends FrameLayout implements IHq10View, IHq33View, ITrade0600View {
    private static final String logTag = "BuySellMainView";
    @BindView(R.id.sticky_head_view) StickyHeadView mStickyHeadView;
    @BindView(R.id.hv_listview) HVListView mHVListView;
    @BindView(R.id.trend_layout) StockTrendLayout mTrendLayout;
    @BindView(R.id.stockFiveView) StockFiveView mStockFiveView;
    @BindView(R.id.id_indicatorview) LinearLayout idIndicatorview;
    @BindView(R.id.ll_oper_layout) LinearLayout llOperLayout;
    @BindView(R.id.stick_nav_layout) StickyNavLayout stickNavLayout;
    private Context context;
    private BuyOperView buyOperView;
    private View rootView;
    private Trade0600Presenter trade0600Presenter;
    private QlgSdkGetHqService hqService;
    private StockInfo currentStock;
    /**
     * The rows given to setStockLists; this stays null until then, and findTradeInfo treats null
     * as no match.
     */
    private List<List<StockItemData>> stockLists;
    private TradeQueryConfigBean queryConfig;
    /** The code of the last selection, the one its 0600 query was sent for. */
    private String selectedCode;

    public BuySellMainView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BuySellMainView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void loadData() {
        // The presenter is created in the constructor, so this only starts it; onPause stops it.
        startPresenter();
    }


    public void createOperView(int tradeType) {
        // Any previous panel is removed and a new one is built, so a code, price or amount entered
        // earlier is dropped. The panel gets rootView for its keyboards, and its type is set
        // before it is added.
        llOperLayout.removeAllViews();
        buyOperView = new BuyOperView(context);
        buyOperView.setRootView(rootView);
        buyOperView.setTradeType(tradeType);
        llOperLayout.addView(buyOperView);
    }


    /**
     * 通过代码在列表数据中查找交易数据
     *
     * @param code 股票代码
     * @return TradeStockInfo
     */
    private TradeStockInfo findTradeInfo(String code) {
        // When no row matches, or the code is empty, a bare object holding only the code is
        // returned, also while the list has not come (its query failed or is still out).
        TradeStockInfo tradeStockInfo = new TradeStockInfo();
        tradeStockInfo.stockCode = code;
        if (stockLists == null) {
            return tradeStockInfo;
        }
        // Each row is converted in full before the comparison, and the first row whose stockCode
        // equals the code wins.
        for (List<StockItemData> stockList : stockLists) {
            TradeStockInfo itemInfo = HVSItemData.getTradeStockInfo(stockList, queryConfig.codeList, 100021);
            if (!TextUtils.isEmpty(code) && code.equals(itemInfo.stockCode)) {
                return itemInfo;
            }
        }
        return tradeStockInfo;
    }

    public void setQueryConfig(TradeQueryConfigBean queryConfig) {
        if (queryConfig == null) return;
        this.queryConfig = queryConfig;
        // Column 0 becomes the fixed head and the columns from 1 on become the scrolling head
        // group. For example, five configured columns give one fixed head and four scrolling ones.
        List dataList = new ArrayList<>();
        if (queryConfig != null) {
            mStickyHeadView.setListView(mHVListView);
            mStickyHeadView.setScrollFiledNum(3);
            for (int i = 1; i < queryConfig.stockList.size(); i++) {
                dataList.add(queryConfig.stockList.get(i));
            }
            mStickyHeadView.setHeadGroupData(dataList);
            if (queryConfig.stockList.size() > 0) {
                mStickyHeadView.setFixHead(queryConfig.stockList.get(0).text);
            }
            mStickyHeadView.setIsSupportSort(false);
            mStickyHeadView.setIsShowFixTextView(true);
        }
    }

    public void setStockLists(List<List<StockItemData>> stockLists) {
        if (stockLists == null) return;
        this.stockLists = stockLists;
        // Only a non-null list replaces the rows; null keeps the previous ones.
        mStickyHeadView.setListData(stockLists);
    }


    /**
     * 绑定点击监听
     */
    private void bindListeners() {
        mStickyHeadView.setOnItemClickedListener(headClickListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewClickListener);
    }

    private void initServices() {
        if (hqService == null) {
            // The quote service is looked up through ARouter once and then reused.
            hqService = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
        }
        trade0600Presenter = new Trade0600Presenter(this);
        bindListeners();
    }

    private void startPresenter() {
        if (trade0600Presenter != null) {
            trade0600Presenter.start();
        }
    }


    private void initView(Context context) {
        this.context = context;
        // With attachToRoot true, inflate returns this view itself, so rootView is this container,
        // which is later handed to each order panel for its keyboards.
        rootView = LayoutInflater.from(context).inflate(R.layout.ql_view_buysell_main, this, true);
        ButterKnife.bind(this);
        initServices();
    }


    @Override
    public void onTrendData(@Nullable TrendData stockTrendData) {
        // Replies not tagged with request type 33 are ignored. The trend is drawn for
        // currentStock, the stock from the last type-10 reply.
        if (stockTrendData == null || stockTrendData.requestType != 33) return;
        mTrendLayout.setTrendData(stockTrendData, currentStock);
        mTrendLayout.setStockInfo(currentStock);
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void showTrade0600Error(String errorMsg) {
        // When the 0600 query fails, the account is chosen by the market type of the current
        // selection's code, the code the query was sent for.
        int orderState = TradeInfoUitls.getMarketType(selectedCode);
        buyOperView.setGdzh(orderState);
    }

    @Override
    public void onStockInfo(boolean isRefresh, StockInfo stockInfo) {
        // Only type-10 replies are used. Each one replaces currentStock and sends a type-0 trend
        // request in mode 33 for the same code and market.
        if (stockInfo == null || stockInfo.requestType != 10) return;
        L.log(logTag, "showHq10Info");
        currentStock = stockInfo;
        mStockFiveView.setStockInfo(currentStock);
        TrendBean trendReq = new TrendBean();
        trendReq.code = stockInfo.code;
        trendReq.market = currentStock.market;
        trendReq.type = 0;
        hqService.setMode(33);
        hqService.requestTrendChart(trendReq, this);
        // Refreshes of the same stock update the quote views but leave the order panel's code and price
        // untouched.
        if (!isRefresh) {
            buyOperView.setStockInfo(stockInfo);
        }
    }

    @Override
    public void showTrade0600Info(@Nullable TradeStockInfo tradeStockInfo) {
        // The holder account is chosen from the reply's orderState before the panel takes the rest
        // of the reply.
        buyOperView.setGdzh(tradeStockInfo.orderState);
        buyOperView.setTradeInfo(tradeStockInfo);
    }

    private StickyHeadView.OnItemClickListener2 headClickListener = new StickyHeadView.OnItemClickListener2() {
        @Override
        public void onItemClick(List<StockItemData> stockInfoLists) {
            // A clicked row is converted with the same codeList and id as in findTradeInfo, so a
            // click and selectStock both give applyTradeInfo the same kind of object.
            TradeStockInfo tradeStockInfo = HVSItemData.getTradeStockInfo(stockInfoLists, queryConfig.codeList, 100021);
            applyTradeInfo(tradeStockInfo);
        }
    };

    private StockFiveView.FiveViewItemClickLiestener fiveViewClickListener = new StockFiveView.FiveViewItemClickLiestener() {
        @Override
        public void onPriceClick(String price) {
            buyOperView.setPrice(price);
        }
    };

    /**
     * 查询交易数据并应用
     *
     * @param tradeInfo 选中的交易数据
     */
    private void applyTradeInfo(TradeStockInfo tradeInfo) {
        if (tradeInfo == null) return;
        // The panel is filled from the row at once, and a later 0600 reply can replace it through
        // showTrade0600Info. The quote request goes to the market derived from the code, with this
        // view as the type-10 callback.
        buyOperView.setTradeInfo(tradeInfo);
        selectedCode = tradeInfo.stockCode;
        trade0600Presenter.query(tradeInfo.stockCode);
        hqService.setMode(10);
        hqService.queryStock(
                TradeInfoUitls.getHqMarket(tradeInfo.stockCode),
                tradeInfo.stockCode,
                BuySellMainView.this,
                10);
    }

    public void onPause() {
        if (hqService != null) {
            // Both request modes this view uses, 10 and 33, are passed to setMode before the 0600
            // presenter is stopped.
            hqService.setMode(10);
            hqService.setMode(33);
        }
        if (trade0600Presenter != null) {
            trade0600Presenter.stop();
        }
    }

    public void selectStock(String code){
        // A code that is not in the list still sends both queries, using an object that holds only
        // the code.
        applyTradeInfo(findTradeInfo(code));
    }
}
