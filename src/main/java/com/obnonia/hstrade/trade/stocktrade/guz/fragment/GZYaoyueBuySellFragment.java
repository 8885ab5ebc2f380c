/*
 * Runs an order screen that declares a tender-offer order, or releases one when tradeType is 1574,
 * for share-transfer market codes. A code can come from the search page through a
 * StockChangeEvent, from the order table or from the position list; the event and table paths
 * check it with YaoyueTradeUtil.checkCode before calling trade0600Presenter.query. When
 * showTrade0600Info receives the stock details, it picks the holder account for that market,
 * requests the quote, loads trade info and holdings, and sets the limit prices, while price edits
 * and share-type choices re-request the maximum amount. Submitting runs validateOrder, then a
 * confirm dialog, then submitOrder, which passes a TradeStockInfo to trade0313Presenter. Fields
 * such as selectedStock, stockInfo, holderAccount, bizCode and listId are written by these
 * callbacks and read by later requests, so the order of calls matters.
 */
package com.obnonia.hstrade.trade.stocktrade.guz.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.bean.SheetItem;
import com.obnonia.hstrade.common.event.StockChangeEvent;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.HVSItemData;
import com.obnonia.hstrade.common.utils.KeyboardPriceUtil;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.StockUtils;
import com.gallenor.base.utils.ToastUtils;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.common.utils.YaoyueTradeUtil;
import com.obnonia.hstrade.common.widget.SigleLineHVScrollView;
import com.obnonia.hstrade.common.widget.SingleChoiceIosDialog;
import com.obnonia.hstrade.common.widget.StickyHeadNewEntrustView;
import com.obnonia.hstrade.common.widget.StockFiveView;
import com.obnonia.hstrade.common.widget.StockTrendLayout;
import com.obnonia.hstrade.common.widget.TradePriceAmountView;
import com.obnonia.hstrade.common.widget.autotv.AutofitTextView;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.fragment.QLSearchCodeFragment;
import com.obnonia.hstrade.trade.presenter.TradeQueryNewEntrustPresenter;
import com.obnonia.hstrade.trade.presenter.Trade0500Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0501Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0600Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.StockKeyValuePresenter;
import com.obnonia.hstrade.trade.stocktrade.common.view.IStockKeyValueView;
import com.obnonia.hstrade.trade.stocktrade.guz.listener.GZYaoyueBuySellListener;
import com.obnonia.hstrade.trade.stocktrade.guz.presenter.Trade0313Presenter;
import com.obnonia.hstrade.trade.stocktrade.guz.presenter.Trade0619Presenter;
import com.obnonia.hstrade.trade.stocktrade.guz.presenter.Trade0620Presenter;
import com.obnonia.hstrade.trade.stocktrade.guz.view.ITrade0313View;
import com.obnonia.hstrade.trade.stocktrade.guz.view.ITrade0619View;
import com.obnonia.hstrade.trade.stocktrade.guz.view.ITrade0620View;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.obnonia.hstrade.trade.view.ITrade0500View;
import com.obnonia.hstrade.trade.view.ITrade0501View;
import com.obnonia.hstrade.trade.view.ITrade0600View;
import com.obnonia.hstrade.trade.view.ITradeQueryNewEntrustView;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.IHq33View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.router.hqimpl.TrendBean;
import com.gallenor.base.router.hqimpl.TrendData;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements many view and listener interfaces at once, so the presenters, the quote service and
 * YaoyueTradeUtil all call back into this one instance and share its fields.
 */
public class GZYaoyueBuySellFragment extends TradeBaseFragment implements
        ITrade0600View,
        IHq10View,
        IHq33View,
        ITrade0500View,
        ITrade0501View,
        ITradeQueryNewEntrustView,
        IStockKeyValueView,
        GZYaoyueBuySellListener,
        ITrade0619View,
        ITrade0620View,
        ITrade0313View {
    private static final String TAG = "GZYaoyueBuySellFragment";
    @BindView(R.id.tv_yaoyue_code) TextView mTvYaoyueCode;
    @BindView(R.id.tv_yaoyue_name) TextView mTvYaoyueName;
    @BindView(R.id.tv_gzdh) TextView mTvGdzh;
    @BindView(R.id.tv_gfxz_name) TextView tv_gfxz_name;
    @BindView(R.id.tv_avaiable_money) TextView mTvAvaiableMoney;
    @BindView(R.id.tv_avaiable_money_text) TextView tvAvaiableMoneyText;
    @BindView(R.id.tv_avaiable_amount) TextView mTvAvaiableAmount;
    @BindView(R.id.btn_sub_mr) Button mSubMr;
    @BindView(R.id.et_sub_price) EditText etSubPrice;
    @BindView(R.id.et_sub_amount) EditText etSubAmount;
    @BindView(R.id.entrust_sticky_head_view) StickyHeadNewEntrustView mStickyHeadView;// 委托表格
    @BindView(R.id.ll_position) LinearLayout mPosition;
    @BindView(R.id.rl_sub_code) RelativeLayout mRlCode;
    @BindView(R.id.priceAmountView) TradePriceAmountView mPriceAmountView;
    @BindView(R.id.stockFiveView) StockFiveView mStockFiveView;
    @BindView(R.id.trend_layout) StockTrendLayout mTrendLayout;
    @BindView(R.id.rl_stock) RelativeLayout rl_stock;
    @BindView(R.id.scroll_view) SigleLineHVScrollView scrollView;
    @BindView(R.id.hv_listview) ListView mHVListView;
    @BindView(R.id.segmented2) SegmentedGroup segmented_Group;
    @BindView(R.id.tv_yesterday2) AutofitTextView mYesterday2;
    @BindView(R.id.noexisted_view) AutofitTextView mNowPrice2;
    @BindView(R.id.the_hightest2) AutofitTextView mTheHightest2;
    @BindView(R.id.the_lowest2) AutofitTextView mLowest2;
    @BindView(R.id.tv_stock_code) TextView tv_stock_code;
    @BindView(R.id.tv_stock_name) TextView tv_stock_name;
    private StockKeyValuePresenter keyValuePresenter;
    private Trade0501Presenter trade0501Presenter;
    private Trade0500Presenter trade0500Presenter;
    private Trade0600Presenter trade0600Presenter;
    private Trade0619Presenter trade0619Presenter;
    private Trade0620Presenter trade0620Presenter;
    private Trade0313Presenter trade0313Presenter;
    private TradeQueryNewEntrustPresenter entrustPresenter;
    /**
     * A new keyboard object is created on every touch of an input, so these hold only the most
     * recent ones; each stays null until the first touch, which is why hideKeyboards checks for
     * null.
     */
    private KeyboardPriceUtil priceKeyboard, amountKeyboard;
    /**
     * Target of quote requests: its code, name and market are set when a code is chosen, and
     * applyQuote replaces the whole object when a non-refresh quote arrives.
     */
    private StockInfo stockInfo;
    private QlgSdkGetHqService hqService;
    /**
     * Stays null until onTypeListLoaded stores the share-type list; setShareType walks this list
     * to map a value to its name.
     */
    private List<TradeListBean> gfxzList;//股份性质list
    // 用来查询请求委托的请求
    private TradeQueryRequestBean queryRequest = new TradeQueryRequestBean();
    private TradeQueryConfigBean queryConfig;
    /**
     * Starts as an empty TradeStockInfo and is replaced in showTrade0600Info; its orderState,
     * sideFlag, limitUp and limitDown feed validation, max-amount and order requests.
     */
    private TradeStockInfo selectedStock;
    /**
     * Set only by showPositionInfo when it gets a non-empty list, and read by the position row
     * click handler.
     */
    private List<TradeStockInfo> stockInfoList;//持仓列表
    /**
     * tradeType and listId come from the arguments; listId is then overwritten by showDefaultView
     * with 100023 and by onTabChanged with 100021 before each entrust query.
     */
    private int tradeType, listId, selectedAccountIndex;
    /**
     * Holds the last table passed to showResult, so order-table clicks can map a row position back
     * to a TradeStockInfo.
     */
    private MDBFNew stockDataTable;
    private QLSearchCodeFragment searchFragment;
    /**
     * Written by showTradeStockList; nothing in this class reads it back.
     */
    private List<TradeStockInfo> searchResults;
    /**
     * Text of the last maximum amount; showTrade0500Info stores "0" when the reply cannot be
     * parsed, and the all-amount button copies it into the amount field.
     */
    private String maxAmount = "";
    /**
     * Sent as defaultBusinessCode in both max-amount and order requests; replaced by the first
     * share type when the list loads and by later choices.
     */
    private String bizCode = "00";//股份性质代码
    /**
     * Changed as a side effect of every holderText call, not only by explicit assignment, so it
     * reflects the holder most recently passed to holderText.
     */
    private String holderAccount = "";//股东账户
    //0 持仓列表, 1 委托列表
    private int viewMode = 0;
    private QlMobileApp app;

    /**
     * Only stores the two ints in the arguments; readArguments copies them into fields during
     * initData.
     */
    public static GZYaoyueBuySellFragment newInstance(int type, int listId) {
        GZYaoyueBuySellFragment fragment = new GZYaoyueBuySellFragment();
        Bundle args = new Bundle();
        args.putInt("trade_type", type);
        args.putInt("list_id", listId);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 展示代码查询Fragment
     *
     * @param code 要显示的代码
     */
    private void openSearchCode(String code) {
        // Keyboards are closed first so they do not stay over the search page.
        hideKeyboards();
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        searchFragment = QLSearchCodeFragment.newInstanceWithType(code, tradeType);
        // Adding to the back stack lets closeSearchCode remove the page again with popBackStack.
        ft.add(com.gallenor.trade.R.id.fl_content, searchFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        ft.commit();
        // onClick checks this flag to keep the account dialog from opening while the search page
        // is up; closeSearchCode clears it.
        searchFragment.searching = true;
    }

    private void showTip(String content) {
        showTipDialog(getContext(), "提示", content);
    }

    /**
     * Checks run in a fixed order and the first failure shows a tip and returns, so only fully
     * valid input reaches confirmOrder; for example, code "12345" stops at the length check.
     */
    private void validateOrder() {
        String code = mTvYaoyueCode.getText().toString();
        if (TextUtils.isEmpty(code)) {
            showTip("请输入要约代码！");
            return;
        }

        if (code.length() != 6) {
            showTip("要约代码不正确！");
            return;
        }

        // A price of exactly 0 is treated as missing; the prompt says release price for tradeType
        // 1574 and declared price otherwise.
        float inputPrice = mPriceAmountView.getTradePrice();
        if (inputPrice == 0) {
            if (tradeType == 1574)
                showTip("请输入解除价格！");
            else
                showTip("请输入申报价格！");
            return;
        }
        // limitUp and limitDown on selectedStock carry the limit-up and limit-down prices;
        // showTrade0600Info passes the same fields to setPriceZT and setPriceDT. An empty value
        // skips that bound.
        String limitUpPrice = selectedStock.limitUp;
        String limitDownPrice = selectedStock.limitDown;
        // For example, with limitUp "10.50" an input of 10.6 stops here, and with limitDown "9.50"
        // an input of 9.4 stops at the next check.
        if (!TextUtils.isEmpty(limitUpPrice) && inputPrice > Double.parseDouble(limitUpPrice)) {
            showTip("价格不能大于涨停价格！");
            return;
        }

        if (!TextUtils.isEmpty(limitDownPrice) && inputPrice < Double.parseDouble(limitDownPrice)) {
            showTip("价格不能小于跌停价格！");
            return;
        }

        // Same rule as the price: an amount of 0 stops with a prompt whose wording depends on
        // tradeType 1574.
        float inputAmount = mPriceAmountView.getTradeAmount();
        if (inputAmount == 0) {
            if (tradeType == 1574)
                showTip("请输入解除数量！");
            else
                showTip("请输入预受数量！");
            return;
        }

        // This only opens the confirm dialog; the order is built and sent from its confirm
        // callback.
        confirmOrder();
    }

    /**
     * 隐藏键盘使用
     */
    private void hideKeyboards() {
        if (priceKeyboard != null && priceKeyboard.isShowing())
            priceKeyboard.dismiss();
        if (amountKeyboard != null && amountKeyboard.isShowing())
            amountKeyboard.dismiss();
    }

    /**
     * 隐藏代码查询Fragment
     */
    private void closeSearchCode() {
        // searchFragment is null until the search page has been opened once; the flag is cleared
        // before the page is popped.
        if (searchFragment != null) {
            searchFragment.searching = false;
        }
        FragmentManager manager = getChildFragmentManager();
        manager.popBackStack();
    }

    /**
     * 从Arguments中获取交易类型和列表id
     */
    private void readArguments() {
        // Without arguments, tradeType and listId keep their default 0.
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("trade_type");
            listId = args.getInt("list_id");
        }
    }

    /**
     * Wires the price-change, table click, input touch, five-level click and position click
     * handlers; each handler reads fields such as tradeType at the moment it fires.
     */
    private void bindListeners() {
        mPriceAmountView.setEditPriceChangedListener(priceChangedListener);
        mStickyHeadView.setOnItemClickedListener(stickyItemClickListener);
        mPriceAmountView.setEditTouchedListener(touchListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewClickListener);
        scrollView.setOnItemClickedListener(scrollItemClickListener);
    }

    /**
     * 查询委托
     */
    private void queryEntrust() {
        // Uses whatever listId is current, so callers set listId before calling this.
        entrustPresenter.loadFunc(listId);
    }

    /**
     * 刷新presenter的数据
     */
    private void refreshPresenters() {
        // Starts seven presenters; keyValuePresenter is not among them. cancelRequests stops the
        // same seven.
        entrustPresenter.start();
        trade0500Presenter.start();
        trade0600Presenter.start();
        trade0501Presenter.start();
        trade0619Presenter.start();
        trade0620Presenter.start();
        trade0313Presenter.start();
    }

    /**
     * 查询最大可委托数量
     */
    private void requestMaxAmount() {
        // Returns without a request when the code or price text is empty, when the price is 0 or
        // below, or when the price text cannot be parsed, e.g. "1.2.3", which is only logged.
        String code = mTvYaoyueCode.getText().toString();
        String inputPrice = etSubPrice.getText().toString();
        try {
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(inputPrice)
                    || (Double.parseDouble(inputPrice) <= 0))
                return;
        } catch (Exception e) {
            QlgLog.error(TAG, e.getMessage());
            return;
        }

        // exchangeCode 用来存放价格
        TradeStockInfo tradeStockInfo = new TradeStockInfo();
        tradeStockInfo.stockCode = code;
        tradeStockInfo.exchangeCode = inputPrice;
        tradeStockInfo.sideFlag = selectedStock.sideFlag;
        tradeStockInfo.orderState = selectedStock.orderState;
        // stockName carries the holder account here, and defaultBusinessCode carries the share
        // type.
        tradeStockInfo.stockName = holderAccount;
        tradeStockInfo.defaultBusinessCode = bizCode;

        // An orderState of 0 means the market is still unknown, so it is derived from the code.
        if (tradeStockInfo.orderState == 0) {
            tradeStockInfo.orderState = TradeInfoUitls.getMarketType(tradeStockInfo.stockCode);
        }

        // The answer is shown through showTrade0500Info.
        trade0500Presenter.request(tradeStockInfo, tradeType);
    }

    /**
     * 清空输入和行情显示
     */
    private void clearInputs() {
        // Clears the code, name, max amount, five-level view, trend and the four quote labels and
        // resets the price and amount view; selectedStock, stockInfo, holderAccount, bizCode and
        // maxAmount are kept.
        mTvYaoyueCode.setText("");
        mTvYaoyueName.setText("");
        mTvAvaiableMoney.setText("");
        mPriceAmountView.setTradeType(tradeType);
        mStockFiveView.clear();
        mTrendLayout.clear();
        mTheHightest2.setText("");
        mLowest2.setText("");
        mYesterday2.setText("");
        mNowPrice2.setText("");
    }

    /**
     * 显示默认界面
     */
    private void showDefaultView() {
        // Switches to the position list: listId 100023, the scroll view shown, the order table
        // hidden, and trade info reloaded for the current code, which requestTradeInfo skips when
        // the code is empty.
        listId = 100023;
        queryEntrust();
        scrollView.setVisibility(View.VISIBLE);
        mStickyHeadView.setVisibility(View.GONE);
        mHVListView.setVisibility(View.GONE);
        String yaoyueCode = mTvYaoyueCode.getText().toString();
        requestTradeInfo(yaoyueCode, selectedStock.orderState);
    }

    /**
     * 显示股东代码选择Dialog
     */
    private void showAccountDialog() {
        // Builds one sheet item per holder, using the same "account:code" text as the account
        // label.
        SingleChoiceIosDialog singleChoiceIosDialog = new SingleChoiceIosDialog(getContext());
        List<SheetItem> itemList = new ArrayList<>();
        // Each holderText call also overwrites holderAccount, so it is set back to the shown
        // holder after building this list.
        String shownHolder = holderAccount;
        for (int i = 0; i < app.stockAccountInfo.stockHolders.size(); i++) {
            itemList.add(new SheetItem(holderText(i)));
        }
        holderAccount = shownHolder;
        singleChoiceIosDialog.initView();
        singleChoiceIosDialog.setTitle("选择账户");
        singleChoiceIosDialog.setItems(itemList, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int position, SheetItem item) {
                // holderText also sets holderAccount to the chosen holder's code, so the next
                // order uses the picked account.
                mTvGdzh.setText(holderText(position));
                // Picking an item updates the label, holderAccount (through holderText) and
                // selectedAccountIndex.
                selectedAccountIndex = position;
            }
        });
        singleChoiceIosDialog.show();
    }

    private void confirmOrder() {
        // Shows the code with its name in brackets, e.g. "123456(ABC)".
        String code = mTvYaoyueCode.getText().toString() + "(" + mTvYaoyueName.getText().toString() + ")";
        List list = new ArrayList();
        String title = "";
        list.add("资金账号：" + app.stockAccountInfo.account.fundAccount);
        // Shows the holder account that submitOrder will send.
        list.add("股东账号：" + holderAccount);
        if (tradeType == 1574) {
            list.add("解除代码：" + code);
            list.add("解除价格：" + mPriceAmountView.getTradePrice());
            list.add("解除数量：" + mPriceAmountView.getTradeAmount());
            title = "股转要约解除";
        } else {
            list.add("申报代码：" + code);
            list.add("申报价格：" + mPriceAmountView.getTradePrice());
            list.add("申报数量：" + mPriceAmountView.getTradeAmount());
            title = "股转要约申报";
        }
        // The empty entry puts a blank line before the question.
        list.add("");
        list.add("您是否确认以上委托?");
        // Cancel only dismisses the dialog; confirm calls submitOrder, which reads the inputs
        // again at that moment.
        final DialogUtils dialogUntils = new DialogUtils(getContext(), title,
                "", list, false);
        dialogUntils.show();
        dialogUntils.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                dialogUntils.dismiss();
            }

            @Override
            public void onConfirm() {
                submitOrder();
            }
        });
    }

    /**
     * Every step is null-guarded, so this can run even when some presenters or the quote service
     * were never created.
     */
    private void cancelRequests() {
        if (hqService != null) {
            // Sets the quote service to mode 33 and then mode 10, the same modes used by the trend
            // request and the ten-level request.
            hqService.setMode(33);
            hqService.setMode(10);
        }
        if (entrustPresenter != null) {
            entrustPresenter.stop();
        }
        if (trade0500Presenter != null) {
            trade0500Presenter.stop();
        }
        if (trade0600Presenter != null) {
            trade0600Presenter.stop();
        }
        if (trade0501Presenter != null) {
            trade0501Presenter.stop();
        }
        if (trade0619Presenter != null) {
            trade0619Presenter.stop();
        }
        if (trade0620Presenter != null) {
            trade0620Presenter.stop();
        }
        if (trade0313Presenter != null) {
            trade0313Presenter.stop();
        }
    }

    @Override
    public void showError(String message) {
        showTip(message);
        clearInputs();
        hideKeyboards();
    }

    @Override
    public void showMessage(String errMsg) {
        // Messages are only logged, not shown.
        QlgLog.debug(errMsg);
    }

    @Override
    public void showOrderResult(OrderAnserBean tradeOrderInfo) {
        // The success tip and the reset happen only when a contract number is present; a reply
        // without one changes nothing on screen.
        if (!TextUtils.isEmpty(tradeOrderInfo.contractNo)) {
            showTip("委托成功,合约编号：" + tradeOrderInfo.contractNo);
            hideKeyboards();
            clearInputs();
        }
    }

    @Override
    protected int getLayoutId() {
        return com.gallenor.trade.R.layout.ql_fragment_yaoyue_guzhuan_buy_sell;
    }

    @Override
    protected void initData() {
        // app is set first because setupViews and the holder methods read the account info from
        // it.
        app = QlMobileApp.getInstance();
        // Registers this fragment as the YaoyueTradeUtil listener; onHiddenChanged registers it
        // again each time the fragment is shown.
        YaoyueTradeUtil.INSTANCE.setListener(this);
        stockDataTable = new MDBFNew();
        selectedStock = new TradeStockInfo();
        searchResults = new ArrayList<>();
        stockInfo = new StockInfo();
        // The quote service is looked up through ARouter only when it is still null.
        if (hqService == null) {
            hqService = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
        }
        trade0600Presenter = new Trade0600Presenter(this);
        trade0500Presenter = new Trade0500Presenter(this);
        trade0501Presenter = new Trade0501Presenter(this);
        entrustPresenter = new TradeQueryNewEntrustPresenter(this);
        keyValuePresenter = new StockKeyValuePresenter(this);
        trade0619Presenter = new Trade0619Presenter(this);
        trade0620Presenter = new Trade0620Presenter(this);
        trade0313Presenter = new Trade0313Presenter(this);
        // The reply arrives in onTypeListLoaded, which sets the default share type and bizCode.
        keyValuePresenter.loadKeyValues("titles_要约_股转_股份性质");
        trade0501Presenter.mode = 2;
        bindListeners();
        // readArguments runs before setupViews because setupViews and YaoyueTradeUtil read
        // tradeType.
        readArguments();
        setupViews();
    }


    @OnClick({R.id.btn_sub_mr, R.id.tv_gzdh, R.id.rl_sub_code, R.id.btn_sub_mr2, R.id.tv_money_all, R.id.tv_gfxz_name, R.id.id_topview})
    public void onClick(View v) {
        // Dispatches by view id; submit hides the keyboards before validating.
        int viewId = v.getId();
        if (viewId == com.gallenor.trade.R.id.btn_sub_mr) {
            hideKeyboards();
            validateOrder();
        } else if (viewId == com.gallenor.trade.R.id.tv_gzdh) {
            // Ignored while the search page is open.
            if (searchFragment != null && searchFragment.searching)
                return;
            showAccountDialog();
        } else if (viewId == com.gallenor.trade.R.id.rl_sub_code) {
            openSearchCode(mTvYaoyueCode.getText().toString());
        } else if (viewId == com.gallenor.trade.R.id.btn_sub_mr2) {
            clearInputs();
        } else if (viewId == com.gallenor.trade.R.id.tv_money_all) {
            // With no code, maxAmount is cleared first, so the amount field ends up empty;
            // otherwise the amount field gets the last maximum amount.
            if (TextUtils.isEmpty(mTvYaoyueCode.getText().toString())) {
                maxAmount = "";
                etSubAmount.setText("");
            }
            etSubAmount.setText(maxAmount);
        } else if (viewId == com.gallenor.trade.R.id.tv_gfxz_name) {
            YaoyueTradeUtil.INSTANCE.showShareTypeDialog(gfxzList, mContext, tv_gfxz_name);
        } else if (viewId == com.gallenor.trade.R.id.id_topview) {
            // The quote page opens only once a code has been set on stockInfo.
            if (stockInfo == null || TextUtils.isEmpty(stockInfo.code)) {
                return;
            }
            hqService.startHq(getContext(), stockInfo.market, stockInfo.name, stockInfo.code, stockInfo.type);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The fragment registers for events in onResume and unregisters here.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    //监听事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StockChangeEvent event) {
        // Ignores events for another trade type, empty codes and codes shorter than 6 characters,
        // e.g. "12345".
        if (event.tradeType != tradeType)
            return;
        if (TextUtils.isEmpty(event.stockCode))
            return;
        if (event.stockCode.length() < 6)
            return;
        // A market of 0 means unknown, so it is derived from the code before checking.
        if (event.market == 0) {
            event.market = (byte) TradeInfoUitls.getHqMarket(event.stockCode);
        }
        int type = YaoyueTradeUtil.INSTANCE.checkCode(event.stockCode, event.market);
        // checkCode 2 shows a toast that a share-transfer code is needed, 0 is ignored silently,
        // and any other result goes on.
        if (type == 2) {
            ToastUtils.showToast(mContext, "请输入股转系统市场证券代码！");
            return;
        } else if (type == 0) {
            return;
        }

        // Inputs are cleared before the new code is shown; the 0600 query then drives the rest of
        // the loading.
        clearInputs();
        mTvYaoyueCode.setText(event.stockCode);
        mTvYaoyueName.setText(event.name);
        trade0600Presenter.query(event.stockCode);
        // requestQuote in showTrade0600Info reads these stockInfo fields.
        stockInfo.code = event.stockCode;
        stockInfo.name = event.name;
        stockInfo.market = event.market;
    }

    @Override public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Inputs are cleared on both hiding and showing.
        clearInputs();
        if (!hidden) {
            hideKeyboards();
            refreshPresenters();
            YaoyueTradeUtil.INSTANCE.setListener(this);
            //重置页签
            RadioButton rb = (RadioButton) segmented_Group.getChildAt(0);
            rb.setChecked(true);
            scrollView.setFree();
            showDefaultView();
        } else {
            // When hidden, the search page is closed and all requests are stopped.
            closeSearchCode();
            cancelRequests();
            clearInputs();
        }
    }

    @Override public void onPause() {
        super.onPause();
        cancelRequests();
    }

    @Override public void onResume() {
        super.onResume();
        // A hidden fragment does nothing here; onHiddenChanged does the refresh when it is shown.
        if (isHidden())
            return;
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshPresenters();
        // The entrust query runs with the current listId.
        queryEntrust();
    }

    /**
     * Returns "holderAccount:holderCode" for the holder at index and stores that holder code in
     * holderAccount; e.g. account "A" and code "123" give "A:123". An index outside the list
     * returns "" and leaves holderAccount as it was.
     */
    private String holderText(int index) {
        if (app.stockAccountInfo.stockHolders.size() > index) {
            holderAccount = app.stockAccountInfo.stockHolders.get(index).holderCode;
            return app.stockAccountInfo.stockHolders.get(index).holderAccount+":" +
                    holderAccount;
        }
        return "";

    }

    /**
     * Starts at index 0 and then takes the first holder whose market equals the given one; e.g.
     * holder markets [1, 9] and market 9 pick index 1. With no match, index 0 stays; with no
     * holders, the label becomes "".
     */
    private void selectHolder(int market) {
        List<AccountInfo.StockHolderInfo> holderList = app.stockAccountInfo.stockHolders;
        selectedAccountIndex = 0;
        mTvGdzh.setText(holderText(selectedAccountIndex));
        for (int i = 0; i < holderList.size(); i++) {
            if (market == holderList.get(i).market) {
                selectedAccountIndex = i;
                mTvGdzh.setText(holderText(selectedAccountIndex));
                break;
            }
        }
    }

    private void submitOrder() {
        // Fields are reused: sharesPrice holds the code, stockName the holder, frozenQty the
        // amount text and exchangeCode the price text, all read from the inputs at confirm time.
        TradeStockInfo stockInfo = new TradeStockInfo();
        stockInfo.sharesPrice = mTvYaoyueCode.getText().toString();
        stockInfo.stockName = holderAccount;
        stockInfo.orderState = selectedStock.orderState;
        stockInfo.frozenQty = etSubAmount.getText().toString();
        stockInfo.exchangeCode = etSubPrice.getText().toString();
        stockInfo.sideFlag = selectedStock.sideFlag;
        // The price type is derived from tradeType.
        stockInfo.priceType = String.valueOf(TradeInfoUitls.getPriceType(tradeType));
        stockInfo.defaultBusinessCode = bizCode;

        // As in requestMaxAmount, a 0 orderState is replaced with the market derived from the
        // code.
        if (stockInfo.orderState == 0) {
            stockInfo.orderState = TradeInfoUitls.getMarketType(stockInfo.sharesPrice);
        }

        trade0313Presenter.submit(stockInfo);
    }

    // 股份性质选择后重新查询最大数量
    @Override
    public void onShareTypeSelected(String code) {
        // The new share type is stored before the maximum amount is requested again, so that
        // request carries the new code.
        bizCode = code;
        requestMaxAmount();
    }

    @Override
    public void setShareType(String value) {
        if (!TextUtils.isEmpty(value)) {
            for (TradeListBean bean : gfxzList) {
                if (TextUtils.equals(value, bean.value)) {
                    bizCode = value;
                    tv_gfxz_name.setText(bean.name);
                }
            }
        }

    }

    @Override
    public void onTabChanged(int tab) {
        // The tab is saved to viewMode, which applyConfig reads to choose which table to fill.
        viewMode = tab;
        if (tab == 0) {
            showDefaultView();
        } else {
            // Any tab other than 0 shows the order table: listId 100021, the scroll view hidden,
            // and the table and its list shown.
            listId = 100021;
            queryEntrust();
            scrollView.setVisibility(View.GONE);
            mStickyHeadView.setVisibility(View.VISIBLE);
            mHVListView.setVisibility(View.VISIBLE);
            entrustPresenter.queryByType("trade_query_stock");
        }
    }

    @Override
    public void refreshQuote(String userNo) {
        requestQuote(stockInfo.market, stockInfo.code);
    }

    private void setupViews() {
        // selectedAccountIndex is still 0 here, so the first holder is shown until a code picks
        // another.
        mTvGdzh.setText(holderText(selectedAccountIndex));
        mPosition.setVisibility(View.GONE);
        mTvAvaiableAmount.setVisibility(View.GONE);
        mStickyHeadView.setVisibility(View.GONE);
        mHVListView.setVisibility(View.GONE);
        mPriceAmountView.setDtZtVisible(true);

        // The blue theme swaps the backgrounds of the account, code, stock and share-type fields
        // and the submit button.
        if (YaoyueTradeUtil.INSTANCE.isBlueTheme(tradeType)) {
            mTvGdzh.setBackgroundResource(com.gallenor.trade.R.drawable.bg_rectangle_blue_gray);
            mRlCode.setBackgroundResource(com.gallenor.trade.R.drawable.bg_rectangle_blue_gray);
            rl_stock.setBackgroundResource(com.gallenor.trade.R.drawable.bg_rectangle_blue_gray);
            tv_gfxz_name.setBackgroundResource(com.gallenor.trade.R.drawable.bg_rectangle_blue_gray);
            mSubMr.setBackgroundResource(com.gallenor.trade.R.drawable.btn_blue_full);
        }
        mTvAvaiableMoney.setText("");
        mPriceAmountView.setViewType(tradeType);
        YaoyueTradeUtil.INSTANCE.initSegmentedGroup(segmented_Group, mContext, tradeType);

        // With app.qsdm equal to 50 the stock row is hidden; any other value shows it.
        if (app.qsdm == 50) {
            rl_stock.setVisibility(View.GONE);
        } else {
            rl_stock.setVisibility(View.VISIBLE);
        }
        YaoyueTradeUtil.INSTANCE.initInputHints(tradeType, tvAvaiableMoneyText, etSubPrice, etSubAmount);
    }

    // 10档行情
    @Override
    public void onStockInfo(boolean isRefresh, StockInfo stockInfo) {
        // Only replies with requestType 10, the type used by requestQuote, are applied.
        if (stockInfo == null)
            return;
        if (stockInfo.requestType != 10)
            return;
        applyQuote(isRefresh, stockInfo);

        // Each value is formatted against preClosePrice and shown in the high, low, now and
        // previous-close labels.
        String stockHigh = StockUtils.formatPrice(getContext(), stockInfo.highPrice, stockInfo.preClosePrice, stockInfo
                .decimals, stockInfo.decimals).value;
        String stockLow = StockUtils.formatPrice(getContext(), stockInfo.lowPrice, stockInfo.preClosePrice, stockInfo
                .decimals, stockInfo.decimals).value;
        String stockNow = StockUtils.formatPrice(getContext(), stockInfo.latestPrice, stockInfo.preClosePrice, stockInfo
                .decimals, stockInfo.decimals).value;
        String stockY = StockUtils.formatPrice(getContext(), stockInfo.preClosePrice, stockInfo.preClosePrice, stockInfo
                .decimals, stockInfo.decimals).value;

        mTheHightest2.setText("" + stockHigh);
        mLowest2.setText("" + stockLow);
        mNowPrice2.setText("" + stockNow);
        mYesterday2.setText("" + stockY);
    }

    private void applyQuote(boolean isRefresh, StockInfo stockInfo) {
        // The five-level view is filled only after a code name is shown.
        if (!TextUtils.isEmpty(mTvYaoyueName.getText().toString())) {
            mStockFiveView.setStockInfo(stockInfo);
        }
        // The trend is requested only while its layout is visible; the reply arrives in
        // onTrendData.
        if (mTrendLayout.getVisibility() == View.VISIBLE) {
            TrendBean bean = new TrendBean();
            bean.code = stockInfo.code;
            bean.market = stockInfo.market;
            bean.mode = (short) 0;

            hqService.setMode(33);
            hqService.requestTrendChart(bean, this);
        }
        // A refresh only updates the five-level view and the trend. The stored stockInfo and
        // the price input are left alone, so a price the user typed is not overwritten.
        if (isRefresh) {
            return;
        }
        // Only a non-refresh quote replaces the stored stockInfo, which the trend later reads.
        this.stockInfo = stockInfo;
        // Each price is cast to int before formatting, so any fractional part of the raw value is
        // dropped.
        int topPrice = (int) stockInfo.limitUpPrice;
        int bottomPrice = (int) stockInfo.limitDownPrice;
        int nowPrice = (int) stockInfo.latestPrice;
        int tbuyPrice = (int) stockInfo.latestPrice;
        int tsellPrice = (int) stockInfo.preClosePrice;
        int quotePrice = (int) stockInfo.quotePrice;
        String topPriceStr = StockUtils.formatPrice(getContext(), topPrice, stockInfo.preClosePrice,
                        stockInfo.decimals, stockInfo.decimals).value;
        String bottomPriceStr = StockUtils.formatPrice(getContext(), bottomPrice, stockInfo.preClosePrice,
                        stockInfo.decimals, stockInfo.decimals).value;
        String nowPriceStr = StockUtils.formatPrice(getContext(), nowPrice, stockInfo.preClosePrice,
                        stockInfo.decimals, stockInfo.decimals).value;
        String szPriceStr = StockUtils.formatPrice(getContext(), quotePrice, stockInfo.preClosePrice,
                stockInfo.decimals, stockInfo.decimals).value;
        String tNowBuyPriceStr = StockUtils.formatPrice(getContext(), tbuyPrice, stockInfo.preClosePrice,
                stockInfo.decimals, stockInfo.decimals).value;
        String tNowSellPriceStr = StockUtils.formatPrice(getContext(), tsellPrice, stockInfo.preClosePrice,
                stockInfo.decimals, stockInfo.decimals).value;

        // "----" is replaced with "0" so Double.valueOf below can parse each of these strings.
        if (TextUtils.equals(nowPriceStr, "----")) {
            nowPriceStr = "0";
        }
        if (TextUtils.equals(szPriceStr, "----")) {
            szPriceStr = "0";
        }
        if (TextUtils.equals(tNowBuyPriceStr, "----")) {
            tNowBuyPriceStr = "0";
        }
        if (TextUtils.equals(tNowSellPriceStr, "----")) {
            tNowSellPriceStr = "0";
        }

        // With tradeType 1573 the price input takes quotePrice if it is non-zero, otherwise
        // latestPrice, otherwise preClosePrice. This branch tests the raw int values.
        if (tradeType == 1573) {
            if (Double.valueOf(quotePrice) != 0) {
                mPriceAmountView.setTradePrice(szPriceStr);//如果有指示报价，显示指示报价
            } else if (Double.valueOf(tbuyPrice) != 0) {
                mPriceAmountView.setTradePrice(tNowBuyPriceStr);
            } else {
                mPriceAmountView.setTradePrice(tNowSellPriceStr);
            }
        } else {
            // Other types take latestPrice (tested twice), then preClosePrice, testing the formatted
            // strings. For example, if latestPrice formats to "----" it becomes "0", so preClosePrice
            // is used.
            if (Double.valueOf(nowPriceStr) != 0) {
                mPriceAmountView.setTradePrice(nowPriceStr);//如果有现价，显示现价
            } else if (Double.valueOf(tNowBuyPriceStr) != 0) {
                mPriceAmountView.setTradePrice(tNowBuyPriceStr);
            } else {
                mPriceAmountView.setTradePrice(tNowSellPriceStr);
            }
        }
    }

    /**
     * The loading and completion callbacks do nothing on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onComplete() {

    }

    /**
     * 数量键盘快捷按钮点击事件
     */
    private KeyboardPriceUtil.OnAmountClickListener amountClickListener = new KeyboardPriceUtil.OnAmountClickListener() {
        @Override
        public void onAmountClick(String value) {
            // A quick-amount key on the amount keyboard passes its value to applyRatio on the
            // price and amount view.
            mPriceAmountView.applyRatio(value);
        }
    };
    /**
     * 键盘确认键点击事件
     */
    private KeyboardPriceUtil.OnConfirmClickListener confirmClickListener = new KeyboardPriceUtil.OnConfirmClickListener() {
        @Override
        public void onConfirmClick() {
            // The keyboard confirm key runs the same validation as the submit button.
            validateOrder();
        }
    };
    /**
     * 输入框点击时弹出电子键盘
     */
    private TradePriceAmountView.editTouchedListener touchListener = new TradePriceAmountView.editTouchedListener() {
        @Override
        public void onAmountTouched(EditText amountEditText) {
            // The amount keyboard is built with 2 and also gets the quick-amount listener; the
            // price keyboard is built with 1 and has no such listener.
            amountKeyboard = new KeyboardPriceUtil(mContext, amountEditText,
                    2, keyboardParent, tradeType);
            amountKeyboard.setupKeyboard();
            amountKeyboard.show();
            amountKeyboard.setOnConfirmClickListener(confirmClickListener);
            amountKeyboard.setOnAmountClickListener(amountClickListener);
        }

        @Override
        public void onPriceTouched(EditText priceEditText) {
            priceKeyboard = new KeyboardPriceUtil(mContext, priceEditText,
                    1, keyboardParent, tradeType);
            priceKeyboard.setupKeyboard();
            priceKeyboard.show();
            priceKeyboard.setOnConfirmClickListener(confirmClickListener);
        }
    };
    /**
     * 委托列表item点击事件
     */
    private StickyHeadNewEntrustView.OnItemClickListener stickyItemClickListener = new
            StickyHeadNewEntrustView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> a, View v, int position, long id) {
            // The row is read from the last table given to showResult, so the position must
            // refer to that same table.
            TradeStockInfo stockInfo = HVSItemData.getTradeStockInfo(stockDataTable, position);
            // The row's orderState is passed as the market for the code check, with the same 2 and
            // 0 rules as onEvent.
            int type = YaoyueTradeUtil.INSTANCE.checkCode(stockInfo.sharesPrice, stockInfo.orderState);
            if (type == 2) {
                ToastUtils.showToast(mContext, "请输入股转系统市场证券代码！");
                return;
            } else if (type == 0) {
                return;
            }

            clearInputs();
            mTvYaoyueCode.setText(stockInfo.sharesPrice);
            // In this table, tickSize holds the name and sharesPrice holds the code.
            mTvYaoyueName.setText(stockInfo.tickSize);
            trade0600Presenter.query(stockInfo.sharesPrice);
            // The market is derived from the code, because requestQuote later reads
            // stockInfo.market.
            GZYaoyueBuySellFragment.this.stockInfo.code = stockInfo.sharesPrice;
            GZYaoyueBuySellFragment.this.stockInfo.market = (byte) TradeInfoUitls.getHqMarket
                    (stockInfo.sharesPrice);
        }
    };
    // 持仓选择
    private SigleLineHVScrollView.OnItemClickListener scrollItemClickListener = new
            SigleLineHVScrollView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Nothing happens until showPositionInfo has stored a non-empty list.
                    if (stockInfoList == null || stockInfoList.isEmpty()) {
                        return;
                    }
                    TradeStockInfo item = stockInfoList.get(position);
                    // The code and name are replaced only when the row has a real value, not empty
                    // or "----".
                    if (!TextUtils.isEmpty(item.sharesPrice) && !TextUtils.equals(item.sharesPrice, "----")) {
                        mTvYaoyueCode.setText(item.sharesPrice);
                    }
                    if (!TextUtils.isEmpty(item.tickSize) && !TextUtils.equals(item
                            .tickSize, "----")) {
                        mTvYaoyueName.setText(item.tickSize);
                    }
                    // The row's isinName is written straight into the price field.
                    etSubPrice.setText(item.isinName);
                    // Holdings are queried with the row's stockCode but with the current
                    // selectedStock market and holder account.
                    trade0620Presenter.query(item.stockCode, selectedStock.orderState, holderAccount);

                }

            };
    /**
     * 价格变化时重新查询最大数量
     */
    private TradePriceAmountView.editPriceChangedListener priceChangedListener = new TradePriceAmountView.editPriceChangedListener() {
        @Override
        public void onPriceChanged(String price) {
            // Every price edit asks for a new maximum amount, which requestMaxAmount skips while
            // the input is incomplete.
            requestMaxAmount();
        }
    };
    /**
     * 五档价格点击时填入委托价格
     */
    private StockFiveView.FiveViewItemClickLiestener fiveViewClickListener = new StockFiveView.FiveViewItemClickLiestener() {
        @Override
        public void onPriceClick(String price) {
            // A tapped five-level price becomes the order price.
            mPriceAmountView.setTradePrice(price);
        }
    };

    @Override
    public void onTrendData(TrendData bean) {
        // Only trend replies with requestType 33 are used.
        if (bean == null)
            return;
        if (bean.requestType != 33)
            return;
        // The trend is drawn against the stored stockInfo, which applyQuote replaced on the last
        // non-refresh quote.
        mTrendLayout.setTrendData(bean, stockInfo);
        mTrendLayout.setStockInfo(stockInfo);
    }

    @Override
    public void applyConfig(TradeQueryConfigBean config) {
        // The config is kept even when null, but tables are set up only for a non-null config.
        queryConfig = config;
        if (queryConfig != null) {
            // viewMode 1 fills the order table with every column.
            if (viewMode == 1) {
                mStickyHeadView.setListView(mHVListView);
                mStickyHeadView.setListType(config.listType, config.codeList);
                List<StockItemData> list = new ArrayList<>();
                list.addAll(queryConfig.stockList);
                mStickyHeadView.setHeadGroupData(list);
                mStickyHeadView.wideMode = false;
            } else {
                /*
                 * 只传递第二列起始的表头到SigleLine里，第一列即代码单独做固定表头
                 */
                trade0619Presenter.config = config;
                scrollView.wideMode = false;
                scrollView.setFree();
                // The first column is fixed and the rest scroll; e.g. five columns give four
                // scrolled fields and one fixed header.
                scrollView.setScrollFiledNum(config.codeList.size() - 1);
                List<StockItemData> configStockList = new ArrayList<StockItemData>();
                for (int i = 1; i < queryConfig.stockList.size(); i++) {
                    configStockList.add(queryConfig.stockList.get(i));
                }
                scrollView.setHeadGroupData(configStockList);
                //第一列固定表头
                if (queryConfig.stockList.size() > 0) {
                    StockItemData item = queryConfig.stockList.get(0);
                    scrollView.setFixHead(item.name);
                }
                scrollView.setIsShowFixTextView(true);
            }
        }
    }

    //表格数据
    @Override
    public void showResult(MDBFNew stockTable) {
        // The table is kept so row clicks can look up the same rows that are shown.
        stockDataTable = stockTable;
        mStickyHeadView.setData(stockTable);
    }

    // 持仓查询返回数据
    @Override
    public void showPositionInfo(List<? extends TradeStockInfo> stockInfos) {
        // With no holdings, or when the first row's isinName is not a valid price, YaoyueTradeUtil
        // sets a default price using the previous-close label.
        if (stockInfos == null || stockInfos.isEmpty()) {
            YaoyueTradeUtil.INSTANCE.setDefaultPrice(mYesterday2,etSubPrice);
        } else {
            // Stored only when non-empty, so position clicks keep the last non-empty list.
            stockInfoList = (List<TradeStockInfo>) stockInfos;
            String price = stockInfos.get(0).isinName;
            if (YaoyueTradeUtil.INSTANCE.isValidPrice(price)) {
                etSubPrice.setText(price);
            } else {
                YaoyueTradeUtil.INSTANCE.setDefaultPrice(mYesterday2,etSubPrice);
            }
        }
    }

    @Override
    public void showTradeStockList(List<TradeStockInfo> stockInfoList) {
        // Only stores the list.
        searchResults = stockInfoList;
    }

    @Override
    public void showTableData(List<? extends List<? extends StockItemData>> stockListArray) {
        // Old rows are cleared before the new data is set.
        scrollView.dataList.clear();
        scrollView.setData((List) stockListArray);
    }

    @Override
    public void showTrade0500Info(String maxAmount) {
        L.i(TAG, "showTrade0500Info:maxAmount" + maxAmount);
        // A reply that is not a whole number is shown as a toast and counts as 0; e.g. "abc" shows
        // "abc" and the field shows "0".
        long amount = 0;
        try {
            amount = Long.parseLong(maxAmount);
        } catch (Exception e) {
            ToastUtils.showToast(mContext, maxAmount);
        }
        this.maxAmount = String.valueOf(amount);
        mTvAvaiableMoney.setText(this.maxAmount);
    }

    @Override
    public TradeQueryRequestBean getRequestBean() {
        // Recreated when null, so callers always get a bean.
        if (queryRequest == null) {
            queryRequest = new TradeQueryRequestBean();
        }
        return queryRequest;
    }

    @Override
    public void onTypeListLoaded(List<TradeListBean> list, String functionName) {
        // The first entry becomes the default share type and business code.
        gfxzList = list;
        tv_gfxz_name.setText(gfxzList.get(0).name);
        bizCode = gfxzList.get(0).value;
    }

    @Override
    public void showTrade0600Info(TradeStockInfo tradeStock) {
        // selectedStock is stored first because later steps and requests read its orderState and
        // limits.
        selectedStock = tradeStock;
        // orderState is used as the market here; selectHolder runs before the holdings query so
        // holderAccount matches that market.
        selectHolder(tradeStock.orderState);
        requestQuote(stockInfo.market, stockInfo.code);
        // The name from this reply is used only when no name is shown yet, and is also copied to
        // stockInfo.
        if (TextUtils.isEmpty(mTvYaoyueName.getText().toString())) {
            mTvYaoyueName.setText(tradeStock.price);
            stockInfo.name = tradeStock.price;
        }
        requestTradeInfo(tradeStock.stockCode, tradeStock.orderState);
        trade0620Presenter.query(tradeStock.stockCode, tradeStock.orderState, holderAccount);
        // 涨停价格
        mPriceAmountView.setPriceZT(tradeStock.limitUp, mContext);
        // 跌停价格
        mPriceAmountView.setPriceDT(tradeStock.limitDown, mContext);
    }

    @Override
    public void showTrade0600Error(String errorMsg) {
        // Only shows the message; the inputs are kept.
        showTip(errorMsg);
    }

    private void requestQuote(byte market, String code) {
        // The service mode is set to 10 before the request, matching the requestType 10 filter in
        // onStockInfo.
        hqService.setMode(10);
        hqService.queryStock(market, code, this, 10);
    }

    /**
     * Does nothing for an empty code; the second argument receives orderState values from its
     * callers.
     */
    private void requestTradeInfo(String code, int market) {

        if (TextUtils.isEmpty(code))
            return;
        trade0619Presenter.query(code, market);
    }
}
