/*
 * Runs an order screen titled 国债逆回购 for one product, whose code, name, term, market and rate
 * arrive as intent extras. initData reads those extras and loads the product's pledge dates from
 * the app's ini file through HqPledgedUtils. It then asks Trade0600Presenter for trade info and
 * starts a one-second quote poll through hqService, which feeds the price/amount view and the
 * five-level view. Each price or amount edit recomputes expected interest, fee and income locally
 * from the pledgedBean dates, and a price edit also asks Trade0500Presenter for the maximum
 * amount. The submit button goes through validation and a confirmation dialog to
 * Trade0300Presenter; canSubmit, the progress bar and the button state stay set until
 * showOrderResult or showError replies. Presenters start in onResume and stop in onPause, while
 * the quote poll is cleared only in onDestroy.
 */
package com.obnonia.hstrade.trade.stocktrade.activity;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.common.event.StockChangeEvent;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.GetDialog;
import com.obnonia.hstrade.common.utils.L;
import com.gallenor.base.utils.ToastUtils;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.common.widget.StockFiveView;
import com.obnonia.hstrade.common.widget.TradePriceAmountView;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.presenter.Trade0300Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0500Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0600Presenter;
import com.obnonia.hstrade.trade.stocktrade.activity.utils.DateDialog;
import com.obnonia.hstrade.trade.stocktrade.activity.utils.HqPledgedBean;
import com.obnonia.hstrade.trade.stocktrade.activity.utils.HqPledgedItemBean;
import com.obnonia.hstrade.trade.stocktrade.activity.utils.HqPledgedUtils;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.obnonia.hstrade.trade.view.ITrade0300View;
import com.obnonia.hstrade.trade.view.ITrade0500View;
import com.obnonia.hstrade.trade.view.ITrade0600View;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.utils.DateUtils;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 逆回购
 */
public class BrowedActivity extends TradeBaseActivity implements ITrade0600View , IHq10View, ITrade0500View, ITrade0300View {

    private static final String TAG = "BrowedActivity";

    @BindView(R2.id.iv_back)
    ImageView mIvBack;
    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.tv_title2)
    TextView mTvTitle2;
    @BindView(R2.id.tv_timeMoney)
    TextView mTvTimeMoney;
    @BindView(R2.id.fl)
    FrameLayout mFl;
    @BindView(R2.id.btn_browed)
    Button mBtcommit;
    @BindView(R2.id.ll_)
    LinearLayout mLl;
    @BindView(R2.id.tv_browed)
    TextView mtvBrowed;
    @BindView(R2.id.tv_canuse)
    TextView mTvCanuse;
    @BindView(R2.id.tv_can_touch)
    TextView mTvCanTouch;
    @BindView(R2.id.priceAmountView)
    TradePriceAmountView mPriceAmountView;
    @BindView(R2.id.pb)
    ProgressBar mpb;
    @BindView(R2.id.stockFiveView)
    StockFiveView mStockFiveView;
    @BindView(R2.id.tv_price)
    TextView mTvPrice;
    /**
     * Comes from the intent extra "time" and defaults to 0. It is used only in the title and in
     * the confirmation dialog's product line.
     */
    private int  days; //时间
    /**
     * Comes from the intent extra "code". It drives the quote poll, the trade queries, the pledge
     * lookup and the coe choice in both edit listeners.
     */
    private String  stockCode;
    private String  stockName;
    @BindView(R2.id.ll_1)
    LinearLayout dateLayout1;
    @BindView(R2.id.ll_2)
    LinearLayout dateLayout2;
    @BindView(R2.id.ll_3)
    LinearLayout dateLayout3;

    private TradeStockInfo                   tradeStockInfo;
    /**
     * Key that marks events and view updates as belonging to this screen. onEvent drops any
     * StockChangeEvent with another key, and the same key is passed to mPriceAmountView with stock
     * info and the maximum amount.
     */
    private int                              stockChangeKey = 1111111111;
    /**
     * Starts empty. Non-refresh quote replies replace it, and onEvent sets its code and market.
     * showTrade0500Info reads its market to pick the amount unit.
     */
    private StockInfo                        stockInfo;
    private Trade0500Presenter               trade0500Presenter;
    private Trade0300Presenter               trade0300Presenter;//下单
    private String                           interestRate; //利率
    /**
     * Created while the activity is constructed, so it posts to the main thread. It carries
     * refreshRunnable, and onDestroy clears it.
     */
    Handler                                  handler        = new Handler();
    /**
     * Guards against a second submission. It is false from validation until the dialog is
     * cancelled or an order reply or error arrives.
     */
    private boolean                          canSubmit      = true;
    /**
     * These three strings stay null until the first price or amount edit computes them. The
     * confirmation dialog and the income detail dialog show them as they are.
     */
    private String                           expectedIncome; //预期收入
    private String                           expectedInterest; //预期利息
    private String                           expectedFee; //预期手续费
    /**
     * Holds the product's dates as yyyyMMdd strings: tradeDate, startDate, withdrawDate and
     * arrivalDate. The expected-interest formula and every date shown on screen read them.
     */
    private HqPledgedBean pledgedBean;
    private MIniFile pledgedIniFile;

    private Trade0600Presenter               trade0600Presenter;
    /**
     * Comes from the intent extra "ssmarket" and defaults to 0. A value of 1 selects quote market
     * 1; any other value selects quote market 2 and, in initData, the amount unit 100000 unless it
     * is 2.
     */
    private int market;
    private List<HqPledgedItemBean> pledgedItems;
    private List<String> pledgeDates;
    private QlMobileApp app;
    private QlgSdkGetHqService hqService;

    /**
     * Shows msg in a dialog titled 提示. All validation messages, errors and order results go
     * through here.
     */
    private void showTip(String msg) {
        showTipDialog(mContext, "提示", msg);
    }

    /**
     * Called from onPause. It sets the quote service mode to 10 and stops all three presenters.
     * The handler poll is not touched here.
     */
    private void stopRequests() {
        if (hqService != null) {
            hqService.setMode(10);
        }
        if (trade0600Presenter != null) {
            trade0600Presenter.stop();
        }
        if (trade0500Presenter != null) {
            trade0500Presenter.stop();
        }
        if (trade0300Presenter != null) {
            trade0300Presenter.stop();
        }
    }

    /**
     * Asks Trade0500Presenter for the maximum amount at the current price, but only for a product
     * whose sideFlag is, or becomes, 11. The reply arrives in showTrade0500Info.
     */
    private void requestCalculation() {
        TradeStockInfo tmpTradeInfo = new TradeStockInfo();
        tmpTradeInfo.stockCode = stockCode;
        // exchangeCode carries the entered price as text. submitOrder fills this field the same
        // way.
        tmpTradeInfo.exchangeCode = String.valueOf(mPriceAmountView.getTradePrice());
        tmpTradeInfo.sideFlag = tradeStockInfo.sideFlag;
        tmpTradeInfo.orderState = tradeStockInfo.orderState;
        // An orderState of 0 means the 0600 reply has not set a market yet, so the market type is
        // worked out from the code instead.
        if (tmpTradeInfo.orderState == 0) {
            tmpTradeInfo.orderState = TradeInfoUitls.getMarketType(tmpTradeInfo.stockCode);
        }
        // Forces sideFlag 11 for codes starting with "204" when orderState is 1, and for codes
        // starting with "131" when orderState is 2. For example, "131810" with orderState 2 and
        // sideFlag 0 becomes sideFlag 11.
        if (tmpTradeInfo.sideFlag != 11) {
            if (tmpTradeInfo.orderState == 1 && tmpTradeInfo.stockCode.startsWith("204")) {
                tmpTradeInfo.sideFlag = 11;
            }
            if (tmpTradeInfo.orderState == 2 && tmpTradeInfo.stockCode.startsWith("131")) {
                tmpTradeInfo.sideFlag = 11;
            }
        }
        // Sends nothing when sideFlag is still not 11, when there is no code, or when the price is
        // 0. Such edits leave the previous maximum in place.
        if (tmpTradeInfo.sideFlag != 11
                || TextUtils.isEmpty(stockCode)
                || mPriceAmountView.getTradePrice() == 0) {
            return;
        }
        trade0500Presenter.request(tmpTradeInfo, 302);
    }

    /**
     * Checks that a price is entered, then an amount, stopping at the first missing one with a
     * tip. canSubmit is left true in that case, so the user can tap again after fixing it.
     */
    private void validateAndConfirm() {
        if (mPriceAmountView.getTradePrice() == 0) {
            showTip("请输入价格！");
            return;
        }
        if (mPriceAmountView.getTradeAmount() == 0) {
            showTip("请输入数量！");
            return;
        }

        // Cleared before the dialog opens, so further taps on the button are ignored while the
        // dialog is up. onCancel sets it back.
        canSubmit = false;
        showConfirmDialog();

    }

    /**
     * Lists the product, amount text, rate, expected income and fee, and the pledge dates for
     * confirmation. The amount line copies mTvPrice as the edit listeners last set it.
     */
    private void showConfirmDialog() {
        List<String> text = new ArrayList<>();
        text.add("产品名称："+days+"天期"+"  (" + stockName + " " + stockCode + ")");
        if (market  == 1) {text.add("参与金额：" + mTvPrice.getText());} else {text.add("参与金额：" + mTvPrice.getText());}
        text.add("下单利率："+mPriceAmountView.getTradePrice() + "%");
        text.add("预计收益：" + expectedIncome + "元");
        text.add("预计手续费："+expectedFee+"元");
        text.add("预计本息到账：" + formatDateDot(pledgedBean.arrivalDate));
        // This is the same day count, withdrawDate against startDate, that the edit listeners
        // multiply into the expected interest.
        text.add("预计占款天数：" + DateUtils.daysBetween(pledgedBean.withdrawDate, pledgedBean.startDate)+"天");
        text.add("");
        text.add("你是否确认以上委托");

        final DialogUtils dialog = new DialogUtils(mContext, "下单确认", "", text, false);
        dialog.show();
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                // Cancelling re-enables submission without sending anything. The progress bar and
                // the button were never changed on this path.
                canSubmit = true;
                dialog.dismiss();
            }

            // The button is disabled and the progress bar shown until showOrderResult or
            // showError restores them.
            @Override
            public void onConfirm() {
                canSubmit = false;
                mpb.setVisibility(View.VISIBLE);
                mBtcommit.setEnabled(false);
                submitOrder();
            }
        });

    }

    /**
     * Called from onResume. It starts all three presenters so that their replies reach this view
     * again after stopRequests ran in onPause.
     */
    private void refreshData() {
        trade0600Presenter.start();
        trade0500Presenter.start();
        trade0300Presenter.start();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_browed;
    }

    @Override
    protected void initData() {

        // The intent extras must be read first, because the title, the 0600 query, the quote poll
        // and the pledge lookup all use them.
        app = QlMobileApp.getInstance();
        Intent intent = getIntent();
        days = intent.getIntExtra("time", 0);
        stockName = intent.getStringExtra("name");
        stockCode = intent.getStringExtra("code");
        interestRate = intent.getStringExtra("lilv");
        market = intent.getIntExtra("ssmarket", 0);
        mIvBack.setVisibility(View.VISIBLE);
        mTvTitle2.setVisibility(View.VISIBLE);
        mTvTitle.setText("国债逆回购" + days + "天期");
        mTvTitle2.setText(stockName + " " + stockCode);
        mPriceAmountView.setZtDtMiss();
        stockInfo = new StockInfo();
        pledgeDates = new ArrayList<>();
        trade0600Presenter = new Trade0600Presenter(this);
        trade0500Presenter = new Trade0500Presenter(this);
        trade0300Presenter = new Trade0300Presenter(this);
        tradeStockInfo = new TradeStockInfo();
        // Looked up once through ARouter. refreshRunnable and stopRequests both check it for null.
        if (hqService == null) {
            hqService = ARouter.getInstance()
                    .navigation(QlgSdkGetHqService.class);
        }
        // listening before the request: the reply may come before onResume
        trade0600Presenter.start();
        trade0600Presenter.query(stockCode, market, 0, "trade_query_stock");

        // Both branches schedule the same poll. Its first run comes after refreshInterval.
        if (market == 1) {
            startRefresh((byte) 1, stockCode);
        } else {
            startRefresh((byte) 2, stockCode);
        }
        // The price/amount and five-level listeners are wired here, before the user can edit
        // anything.
        bindListeners();
        pledgedItems = new ArrayList<>();
        pledgedBean = new HqPledgedBean();
        pledgedIniFile = app.getPledgedIniFile();
        // Reads the product list, then this code's bean, then the shared date list. fillDates puts
        // the four dates from that list onto the bean before anything displays them.
        pledgedItems = HqPledgedUtils.readPledgedItems(pledgedIniFile);
        pledgedBean = HqPledgedUtils.getPledgedBean(pledgedIniFile, stockCode);
        L.log(TAG, pledgedBean.code);
        L.log(TAG, pledgedBean.period + "");
        L.log(TAG, pledgedBean.days + "");
        pledgeDates = HqPledgedUtils.parseDates(pledgedIniFile);
        HqPledgedUtils.fillDates(pledgedBean, pledgeDates);
        L.log(TAG, pledgedBean.tradeDate);
        L.log(TAG, pledgedBean.startDate);
        L.log(TAG, pledgedBean.withdrawDate);
        L.log(TAG, pledgedBean.arrivalDate);
        L.log(TAG, pledgedBean.days + "");
        // Shows the trade, arrival and withdraw dates as yyyy.MM.dd in the three date rows.
        mtvBrowed.setText(formatDateDot(pledgedBean.tradeDate));
        mTvCanuse.setText(formatDateDot(pledgedBean.arrivalDate));
        mTvCanTouch.setText(formatDateDot(pledgedBean.withdrawDate));
        L.log(TAG, "" + DateUtils.daysBetween(pledgedBean.withdrawDate, pledgedBean.startDate));
        L.log(TAG, "" + DateUtils.daysBetween(pledgedBean.arrivalDate, pledgedBean.tradeDate));
        // Market 2 gets an amount unit of 1000; market 1 and every other value get 100000.
        if (market == 2) {mPriceAmountView.setAmountUnit(1000);} else {mPriceAmountView.setAmountUnit(100000);}

    }

    /**
     * Turns yyyyMMdd into yyyy.MM.dd by cutting after the fourth and sixth characters. Null or
     * empty input is returned unchanged, and any non-empty input needs at least six characters or
     * substring throws.
     */
    public String formatDateDot(String time) {
        if (!TextUtils.isEmpty(time)){return time.substring(0, 4) + "." + time.substring(4, 6) + "." + time.substring(6);}else {return time;}
    }

    /**
     * Works like formatDateDot but with dashes. DateDialog receives the arrival and withdraw dates
     * in this form.
     */
    public String formatDateDash(String time) {
        if (!TextUtils.isEmpty(time)){return time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6);}else {return time;}
    }

    /**
     * The annotation takes R2 ids, as ButterKnife needs in a library module. The branches below
     * compare against R ids at runtime.
     */
    @OnClick({R2.id.iv_back, R2.id.getdialog, R2.id.btn_browed, R2.id.ll_1, R2.id.ll_2, R2.id.ll_3})
    public void onClick(View view) {
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.getdialog) {
            // income is the day count from withdrawDate against startDate, divided by the count
            // from arrivalDate against tradeDate, at three decimals. It is only logged.
            double income = Double.parseDouble(NumConverter.divide(DateUtils.daysBetween(pledgedBean.withdrawDate, pledgedBean.startDate), DateUtils.daysBetween(pledgedBean.arrivalDate, pledgedBean.tradeDate), 3));
            // ratio scales the entered price. The scaled value is the last argument GetDialog
            // receives, next to both day counts and the three expected amounts.
            float ratio = DateUtils.daysBetween(pledgedBean.withdrawDate, pledgedBean.startDate) / pledgedBean.days;
            L.log(TAG, income + "");
            L.log(TAG, NumConverter.divide(Float.parseFloat(NumConverter.multiply(income + "", mPriceAmountView.getTradePrice() + "", 1)), 1, 3));
            L.log(TAG, NumConverter.multiply(income + "", mPriceAmountView.getTradePrice() + "", 1));
            L.log(TAG, mPriceAmountView.getTradePrice() + "");
            L.log(TAG, (mPriceAmountView.getTradePrice() * ratio) + "");
             new GetDialog(mContext, "逆回购收益明细", "", null, false, expectedInterest, expectedFee, expectedIncome, mPriceAmountView.getTradePrice() + "", DateUtils.daysBetween(pledgedBean.withdrawDate, pledgedBean.startDate), DateUtils.daysBetween(pledgedBean.arrivalDate, pledgedBean.tradeDate), (mPriceAmountView.getTradePrice() * ratio) + "").show();
        } else if (view.getId() == R.id.btn_browed) {
            // Taps are ignored while canSubmit is false, that is while the confirmation dialog is
            // open or an order is pending.
            if (canSubmit) {
                validateAndConfirm();
                L.log(TAG, canSubmit + "");
            }
        } else if (view.getId() == R.id.ll_1 || view.getId() == R.id.ll_2 || view.getId() == R.id.ll_3) {

            // The three date rows open the same dialog. It shows the trade date dotted and the
            // arrival and withdraw dates dashed, and both of its buttons only dismiss it.
            final DateDialog dateDialog = new DateDialog(BrowedActivity.this, formatDateDot(pledgedBean.tradeDate), formatDateDash(pledgedBean.arrivalDate), formatDateDash(pledgedBean.withdrawDate));
            dateDialog.show();
            dateDialog.setClickCallBack(new IClickCallBack() {
                @Override
                public void onCancel() {
                    dateDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    dateDialog.dismiss();
                }
            });
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // refreshRunnable reposts itself on every run, so removing all callbacks here is the only
        // place the quote poll stops.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Delivered on the main thread while this screen is registered in onResume. It switches the
     * queried stock when another screen posts a change under stockChangeKey.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StockChangeEvent event) {
        if (event.key != stockChangeKey) {
            return;
        }
        if (TextUtils.isEmpty(event.stockCode)) {
            return;
        }
        // A market of 0 on the event is replaced with the market derived from the code. This
        // changes the event object itself.
        if (event.market == 0) {
            event.market = (byte) TradeInfoUitls.getHqMarket(event.stockCode);
        }

        // Only the code goes to the 0600 query. Its reply, showTrade0600Info, then schedules
        // another poll.
        trade0600Presenter.query(event.stockCode);
        stockInfo.code = event.stockCode;
        stockInfo.market = event.market;
    }

    @Override
    public void onPause() {

        super.onPause();
        stopRequests();
    }

    @Override
    protected void onResume() {

        super.onResume();
        // onResume runs after every pause, and EventBus throws when the same subscriber is
        // registered twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        refreshData();
    }

    /**
     * Shared error path for the presenters. It restores the submit state that onConfirm set, so
     * the user can try again.
     */
    @Override
    public void showError(String msg) {
        canSubmit = true;
        mpb.setVisibility(View.GONE);
        mBtcommit.setEnabled(true);
        showTip(msg);
    }

    /**
     * Receives the 0500 reply to requestCalculation. A text that is not a whole number is shown as
     * a toast, and the maximum falls back to 0.
     */
    @Override
    public void showTrade0500Info(String amount) {
        long maxzql;
        try {
            maxzql = Long.parseLong(amount);

        } catch (Exception e) {
            maxzql = 0;
            ToastUtils.showToast(mContext, amount);
        }
        String unit = "100";
        // The unit is "1000" when appConfig.qsdm is 96 and the quoted market is 1, and "100"
        // otherwise. This matches the divisor submitOrder applies to the amount.
        if (appConfig.qsdm == 96 && stockInfo.market == 1){unit = "1000";}
        mPriceAmountView.setTradeMaxAmount(NumConverter.scaleByUnit(String.valueOf(maxzql), unit), stockChangeKey);
    }

    /**
     * Resetting tradeStockInfo zeroes its orderState and sideFlag. Later calculations and orders
     * then fall back to the code-based market and prefix rules.
     */
    @Override
    public void showTrade0600Error(String errorMsg) {
        tradeStockInfo = new TradeStockInfo();
        TradeInfoUitls.getMarketType(stockCode);
        startRefresh(stockInfo.market, stockInfo.code);
    }

    /**
     * A refresh only feeds the five-level quote view. Other data replaces stockInfo and
     * also updates the price/amount view. The quote view is only updated while stockCode is
     * non-empty.
     */
    private void updateStockInfo(boolean isRefresh, StockInfo stockInfo) {
        if (!isRefresh) {
            this.stockInfo = stockInfo;
            applyStockInfo(stockInfo);
            reserved();
        }

        if (!TextUtils.isEmpty(stockCode)) {
            mStockFiveView.setStockInfo(stockInfo);
        }
    }

    /**
     * Ignores null replies and replies whose requestType is not 10. The poll passes 10 as the
     * request type argument of queryStockWithData.
     */
    @Override
    public void onStockInfo(boolean isRefresh, StockInfo stockInfo) {
        if (stockInfo == null) {return;}
        if (stockInfo.requestType != 10) {return;}
        updateStockInfo(isRefresh, stockInfo);
    }

    /**
     * The quote name becomes the subtitle only when no code came with the intent.
     */
    private void applyStockInfo(StockInfo stockInfo) {
        if (TextUtils.isEmpty(stockCode)) {mTvTitle2.setText(stockInfo.name);}
        mPriceAmountView.setStockInfo(stockInfo, stockChangeKey);
    }

    /**
     * Builds the order from the current inputs. The amount sent is the entered amount divided by
     * 1000 when qsdm is 96 and market is 1, and by 100 otherwise. This matches the unit chosen in
     * showTrade0500Info.
     */
    private void submitOrder() {
        TradeStockInfo tmpInfo = new TradeStockInfo();
        tmpInfo.stockCode = stockCode;
        // The field named price carries stockName, and exchangeCode carries the entered price.
        tmpInfo.price = stockName;
        tmpInfo.exchangeCode = String.valueOf(mPriceAmountView.getTradePrice());
        if (appConfig.qsdm == 96 && market == 1) {
            tmpInfo.frozenQty = String.valueOf(mPriceAmountView.getTradeAmount() / 1000);
        } else {
            tmpInfo.frozenQty = String.valueOf(mPriceAmountView.getTradeAmount() / 100);
        }
        tmpInfo.orderState = tradeStockInfo.orderState;
        if (tmpInfo.orderState == 0) {
            tmpInfo.orderState = TradeInfoUitls.getMarketType(tmpInfo.stockCode);
        }

        tmpInfo.sideFlag = tradeStockInfo.sideFlag;
        // The 204/131 prefix override runs after market is filled in above, so it also applies
        // before the 0600 reply has given tradeStockInfo its market.
        if (tmpInfo.sideFlag != 11) {
            if (tmpInfo.orderState == 1 && tmpInfo.stockCode.startsWith("204")) {tmpInfo.sideFlag = 11;}
            if (tmpInfo.orderState == 2 && tmpInfo.stockCode.startsWith("131")) {tmpInfo.sideFlag = 11;}
        }
        // The reply arrives in showOrderResult, or in showError on failure. Either one ends the
        // pending state set in onConfirm.
        trade0300Presenter.request(tmpInfo, 302);
    }

    /**
     * Called after each non-refresh stock update. It does nothing.
     */
    private void reserved() {
    }

    private void bindListeners() {
        mPriceAmountView.setEditPriceChangedListener(priceChangedListener);
        mPriceAmountView.setEditTouchedListener(editTouchedListener);
        mPriceAmountView.setEditAmountChangedListener(amountChangedListener);
        mStockFiveView.setFiveViewItemClickLiestener(fiveViewClickListener);
    }

    /**
     * Runs on every price edit. It requests a new maximum and recomputes expected interest, fee
     * and income for the amount already entered.
     */
    private TradePriceAmountView.editPriceChangedListener priceChangedListener = new TradePriceAmountView.editPriceChangedListener() {

        @Override
        public void onPriceChanged(String price) {

            requestCalculation();
            String max = mPriceAmountView.getTradeAmount() + "";
            // The amount is parsed as a float and cut to an int, so any fraction is dropped before
            // Long.parseLong.
            max = (int) (Float.parseFloat(max)) + "";
            if (!TextUtils.isEmpty(max)){
                String product;
                if (market == 1) {
                    product = NumConverter.multiply(Long.parseLong(max) + "", mPriceAmountView.getTradePrice() + "", 2);
                } else {
                    product = NumConverter.multiply(Long.parseLong(max) + "", mPriceAmountView.getTradePrice() + "", 2);
                }
                L.log(TAG, "a" + product);

                Double value = Double.parseDouble(product);
                L.log(TAG, "b" + value);
                // Example: amount 100000 at price 2.5 gives a product of 250000.00, and dividing
                // by 36500 gives about 6.8493150685.
                value = Double.valueOf(NumConverter.divide(value, 365 * 100, 10));
                L.log(TAG, "c" + value);
                // The quotient is multiplied by the daysBetween(withdrawDate, startDate) count and
                // rounded to two places. With 1 day, the example gives about 6.85 as
                // expectedInterest.
                expectedInterest = NumConverter.multiply(value + "", DateUtils.daysBetween(pledgedBean.withdrawDate, pledgedBean.startDate) + "", 3);
                expectedInterest = NumConverter.divide(Float.parseFloat(expectedInterest), 1, 2);
                L.log(TAG, "yuqi" + expectedInterest);
                // coe stays 0 for any code not listed below. For example, "204001" or "131810"
                // gives 1.0E-5, which on 100000 makes an expectedFee of 1.00.
                String coe = "0";
                if (TextUtils.equals(stockCode, "204001") || TextUtils.equals(stockCode, "131810")) {
                    coe = "1.0E-5";
                }
                if (TextUtils.equals(stockCode, "204002") || TextUtils.equals(stockCode, "131811")) {
                    coe = "2.0E-5";
                }
                if (TextUtils.equals(stockCode, "204003") || TextUtils.equals(stockCode, "131800")) {
                    coe = "3.0E-5";
                }
                if (TextUtils.equals(stockCode, "204004") || TextUtils.equals(stockCode, "131809")) {
                    coe = "4.0E-5";
                }
                if (TextUtils.equals(stockCode, "204007") || TextUtils.equals(stockCode, "131801")) {
                    coe = "5.0E-5";
                }
                if (TextUtils.equals(stockCode, "204014") || TextUtils.equals(stockCode, "131802")) {
                    coe = "1.0E-4";
                }
                if (TextUtils.equals(stockCode, "204028") || TextUtils.equals(stockCode, "131803")) {
                    coe = "2.0E-4";
                }
                if (TextUtils.equals(stockCode, "204091") || TextUtils.equals(stockCode, "131805")) {
                    coe = "3.0E-4" ;
                }
                if (TextUtils.equals(stockCode, "204182") || TextUtils.equals(stockCode, "131806")) {
                    coe = "3.0E-4";
                }
                if (market == 1) {
                    expectedFee = NumConverter.multiply(Long.parseLong(max) + "", coe + "", 2);
                } else {
                    expectedFee = NumConverter.multiply(Long.parseLong(max) + "", coe + "", 2);
                }
                L.log(TAG, "yuqishouxufei" + expectedFee);
                expectedFee = NumConverter.divide(Float.parseFloat(expectedFee), 1, 2);
                // Income is interest minus fee, rounded to two places. The example gives about
                // 5.85, which is shown in mTvTimeMoney.
                expectedIncome = "" + NumConverter.subtract(expectedInterest, expectedFee);
                expectedIncome = NumConverter.divide(Float.parseFloat(expectedIncome), 1, 2);
                mTvTimeMoney.setText(expectedIncome);
                // Amounts between 1 and 9999 are shown as amount / 1000 followed by 千元, and
                // amounts of 10000 or more as amount / 10000 followed by 万元. Here an amount of 0
                // leaves the old text in place.
                if (mPriceAmountView.getTradeAmount() > 0&&mPriceAmountView.getTradeAmount() < 10000){ mTvPrice.setText(mPriceAmountView.getTradeAmount() / 1000 + "千元");}
                if (mPriceAmountView.getTradeAmount() >= 10000){ mTvPrice.setText(mPriceAmountView.getTradeAmount() / 10000 + "万元");}
            } else if(TextUtils.equals("0", max)||TextUtils.isEmpty(max)){
                mTvPrice.setText("0" + "元");
                mTvTimeMoney.setText(expectedIncome);
                mFl.setVisibility(View.GONE);
            }

        }

    };

    /**
     * Stores the trade info from the 0600 reply, so later calculations and orders use its
     * orderState and sideFlag. It then schedules another poll.
     */
    @Override
    public void showTrade0600Info(TradeStockInfo tradeStock) {
        tradeStockInfo = tradeStock;

        startRefresh(stockInfo.market, stockInfo.code);
    }

    @Override
    public void showOrderResult(OrderAnserBean oa) {
        canSubmit = true;
        mpb.setVisibility(View.GONE);
        mBtcommit.setEnabled(true);
        // A reply without a contract number restores the button but shows no message.
        if (!TextUtils.isEmpty(oa.contractNo)) {showTip("委托成功,合约编号：" + oa.contractNo);}
    }

    @Override
    public void onComplete() {

    }

    /**
     * Posts refreshRunnable after refreshInterval. Each call adds one more post to the handler.
     */
    private void startRefresh(byte marketType, String code) {
        handler.postDelayed(refreshRunnable, refreshInterval);
    }

    /**
     * Delay in milliseconds, used for the first post and for each repost.
     */
    private int refreshInterval = 1000;
    Runnable refreshRunnable                   = new Runnable() {
        @Override
        public void run() {
            try {
                // The repost comes before the query, so an exception from the query is only logged
                // and the poll keeps going.
                handler.postDelayed(this, refreshInterval);
                // Same market mapping as initData: 1 stays 1, and anything else queries market 2.
                int market = (BrowedActivity.this.market == 1) ? 1 : 2;
                byte col_param[] = new byte[] {1, 30, 5, 19, 70, 71, 76, 10, 9, 20, 19, 3, 4};
                if (hqService != null) {hqService.setMode(10);}
                // Requests the columns in col_param with request type 10. The reply comes back
                // through onStockInfo.
                hqService.queryStockWithData(market, stockCode, BrowedActivity.this, 10, col_param);
            } catch (Exception e) {
                QlgLog.error(TAG, e.getMessage());
            }
        }
    };

    /**
     * Runs on every amount edit and recomputes with the same formula as the price listener. It
     * does not request a new maximum.
     */
    private TradePriceAmountView.editAmountChangedListener amountChangedListener = new TradePriceAmountView.editAmountChangedListener() {

        @Override
        public void onAmountChanged(String amount) {
            // The amount text must parse as a whole number, because Long.parseLong below throws on
            // anything else.
            boolean empty = TextUtils.isEmpty(amount);
            if (!empty) {
                String product;
                if (market == 1) {
                    product = NumConverter.multiply(Long.parseLong(amount) + "", mPriceAmountView.getTradePrice() + "", 2);
                } else {
                    product = NumConverter.multiply(Long.parseLong(amount) + "", mPriceAmountView.getTradePrice() + "", 2);
                }
                L.log(TAG, "a" + product);
                Double value = Double.parseDouble(product);
                L.log(TAG, "b" + value);
                value = Double.valueOf(NumConverter.divide(value, 365 * 100, 10));
                L.log(TAG, "c" + value);
                expectedInterest = NumConverter.multiply(value + "", DateUtils.daysBetween(pledgedBean.withdrawDate, pledgedBean.startDate) + "", 3);
                expectedInterest = NumConverter.divide(Float.parseFloat(expectedInterest), 1, 2);
                L.log(TAG, "yuqi" + expectedInterest);
                String coe = "0";
                if (TextUtils.equals(stockCode, "204001") || TextUtils.equals(stockCode, "131810")) {
                    coe = "1.0E-5";
                }
                if (TextUtils.equals(stockCode, "204002") || TextUtils.equals(stockCode, "131811")) {
                    coe = "2.0E-5";
                }
                if (TextUtils.equals(stockCode, "204003") || TextUtils.equals(stockCode, "131800")) {
                    coe = "3.0E-5";
                }
                if (TextUtils.equals(stockCode, "204004") || TextUtils.equals(stockCode, "131809")) {
                    coe = "4.0E-5";
                }
                if (TextUtils.equals(stockCode, "204007") || TextUtils.equals(stockCode, "131801")) {
                    coe = "5.0E-5";
                }
                if (TextUtils.equals(stockCode, "204014") || TextUtils.equals(stockCode, "131802")) {
                    coe = "1.0E-4";
                }
                if (TextUtils.equals(stockCode, "204028") || TextUtils.equals(stockCode, "131803")) {
                    coe = "2.0E-4";
                }
                if (TextUtils.equals(stockCode, "204091") || TextUtils.equals(stockCode, "131805")) {
                    coe = "3.0E-4" ;
                }
                if (TextUtils.equals(stockCode, "204182") || TextUtils.equals(stockCode, "131806")) {
                    coe = "3.0E-4";
                }
                if (market == 1) {
                    expectedFee = NumConverter.multiply(Long.parseLong(amount) + "", coe + "", 2);
                } else {
                    expectedFee = NumConverter.multiply(Long.parseLong(amount) + "", coe + "", 2);
                }
                L.log(TAG, "yuqishouxufei" + expectedFee);
                expectedFee = NumConverter.divide(Float.parseFloat(expectedFee), 1, 2);
                expectedIncome = "" + NumConverter.subtract(expectedInterest, expectedFee);
                expectedIncome = NumConverter.divide(Float.parseFloat(expectedIncome), 1, 2);
                mTvTimeMoney.setText(expectedIncome);
                // Shows the result panel again, in case an empty amount or an empty-field touch
                // hid it.
                mFl.setVisibility(View.VISIBLE);
                // Resets the amount text first, so an amount of 0 or less shows 0元 instead of the
                // previous value.
                mTvPrice.setText("0" + "元");
                if (mPriceAmountView.getTradeAmount() > 0&&mPriceAmountView.getTradeAmount() < 10000){ mTvPrice.setText(mPriceAmountView.getTradeAmount() / 1000 + "千元");}
                if (mPriceAmountView.getTradeAmount() >= 10000){ mTvPrice.setText(mPriceAmountView.getTradeAmount() / 10000 + "万元");}
            } else if (TextUtils.equals("0", amount) || TextUtils.isEmpty(amount)){
                mTvPrice.setText("0" + "元");
                mTvTimeMoney.setText(expectedIncome);
                mFl.setVisibility(View.GONE);
            }
        }

    };

    /**
     * Touching the price field does nothing. Touching the amount field shows or hides the result
     * panel depending on whether the field has text.
     */
    private TradePriceAmountView.editTouchedListener editTouchedListener = new TradePriceAmountView.editTouchedListener() {
        @Override
        public void onPriceTouched(EditText view) {

        }

        @Override
        public void onAmountTouched(EditText view) {
            // A non-empty field shows the panel with the amount formatted as in the edit
            // listeners. An empty field shows 0元 and hides the panel.
            if (!TextUtils.isEmpty(view.getText().toString())) {
                mFl.setVisibility(View.VISIBLE);
                if (mPriceAmountView.getTradeAmount() > 0&&mPriceAmountView.getTradeAmount() < 10000){ mTvPrice.setText(mPriceAmountView.getTradeAmount() / 1000 + "千元");}
                if (mPriceAmountView.getTradeAmount() >= 10000){ mTvPrice.setText(mPriceAmountView.getTradeAmount() / 10000 + "万元");}
            } else if (TextUtils.equals("0", view.getText().toString()) || TextUtils.isEmpty(view.getText().toString())) {
                mTvPrice.setText("0" + "元");
                mTvTimeMoney.setText(expectedIncome);
                mFl.setVisibility(View.GONE);
            }

        }
    };

    /**
     * Tapping a price in the five-level view copies it into the price field.
     */
    private StockFiveView.FiveViewItemClickLiestener fiveViewClickListener = new StockFiveView.FiveViewItemClickLiestener() {
        @Override
        public void onPriceClick(final String price) {
            mPriceAmountView.setTradePrice(price);
        }
    };
}
