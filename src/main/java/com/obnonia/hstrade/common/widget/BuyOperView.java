/*
 * Builds the order panel for one buy or sell: stock code and name, holder account, price and
 * amount fields, and a commit button. A selection arrives through setStockInfo, setTradeInfo and
 * setGdzh. Each reported price change asks Trade0500Presenter for a maximum amount, which comes
 * back through showTrade0500Info. Commit runs input checks and shows a confirmation dialog, and
 * only on confirm builds a TradeStockInfo for Trade0300Presenter, whose outcome arrives in
 * showOrderResult or showError. The side flag in both requests comes from the TradeStockInfo last
 * given to setTradeInfo, and the holder comes from the index chosen by setGdzh.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.KeyboardPriceUtil;
import com.obnonia.hstrade.common.utils.L;
import com.gallenor.base.utils.ToastUtils;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.event.OpenSearchCodeEvent;
import com.obnonia.hstrade.trade.presenter.Trade0300Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0500Presenter;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.obnonia.hstrade.trade.view.ITrade0300View;
import com.obnonia.hstrade.trade.view.ITrade0500View;
import com.gallenor.base.bean.StockInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BuyOperView extends LinearLayout implements ITrade0500View, ITrade0300View {
    private static final String logTag = "BuyOperView";

    @BindView(R.id.rl_sub_code) RelativeLayout mRlCode;
    @BindView(R.id.btn_sub_mr) Button mBtnCommit;
    @BindView(R.id.tv_gzdh) TextView mTvGdzh;
    @BindView(R.id.tv_code) TextView mTvCode;
    @BindView(R.id.tv_code_name) TextView mTvCodeName;
    @BindView(R.id.priceAmountView) TradePriceAmountView mPriceAmountView;

    private Context context;
    private View rootView;
    /**
     * A new keyboard is created on each touch of the price or amount field, so these hold only the
     * latest one; both stay null until the first touch, and hideKeyboards allows for that.
     */
    private KeyboardPriceUtil priceKeyboard;
    private KeyboardPriceUtil amountKeyboard;
    private Trade0500Presenter trade0500Presenter;
    private Trade0300Presenter trade0300Presenter;
    private int tradeType = 301;//默认买入
    /**
     * The value last passed to setTradeInfo; submitOrder and requestMaxAmount read its sideFlag,
     * and submitOrder also reads its orderState.
     */
    private TradeStockInfo currentTradeInfo;
    private String maxAmount;
    /**
     * Index into the app's stockHolders list, chosen by selectAccount; the holderCode at this
     * index is sent with the order.
     */
    private int selectedAccountIndex;

    public BuyOperView(Context context) {
        super(context);
        initView(context);
    }

    public BuyOperView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    @OnClick(R.id.rl_sub_code)
    public void ClickPopStockQuery() {
        // Open keyboards are closed before the search is requested, and the request goes out as an
        // event on the default EventBus rather than as a direct call.
        hideKeyboards();
        EventBus.getDefault().post(new OpenSearchCodeEvent());
    }


    @OnClick(R.id.btn_sub_mr)
    public void doTradeCommit() {
        // Checks run in this order, and the first failure shows its toast and stops. A code must
        // be exactly six characters, and a price or amount of 0 counts as not entered. Passing
        // every check only opens the confirmation; nothing is sent until it is confirmed.
        if (TextUtils.isEmpty(mTvCode.getText().toString())) {
            showToast("请输入股票代码！");
            return;
        }
        if (mTvCode.getText().toString().length() != 6) {
            showToast("股票代码不正确！");
            return;
        }
        if (mPriceAmountView.getTradePrice() == 0) {
            showToast("请输入价格！");
            return;
        }
        if (mPriceAmountView.getTradeAmount() == 0) {
            showToast("请输入数量！");
            return;
        }
        showConfirmDialog();
    }

    public void setGdzh(int gdzh) {
        // Takes a market type, not an index: the first holder account whose market matches is
        // selected, with index 0 as the fallback.
        selectAccount(gdzh);
    }

    public void setPrice(String stringPrice) {
        // Called when a price is tapped in the parent screen's quote view; the text goes straight
        // into the price field.
        mPriceAmountView.setTradePrice(stringPrice);
    }

    /**
     * 隐藏已弹出的键盘
     */
    public void hideKeyboards() {
        // The null checks cover keyboards that were never opened, and only keyboards that are
        // showing are dismissed.
        if (priceKeyboard != null) {
            if (priceKeyboard.isShowing()) {
                priceKeyboard.dismiss();
            }
        }
        if (amountKeyboard != null) {
            if (amountKeyboard.isShowing()) {
                amountKeyboard.dismiss();
            }
        }
    }


    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setStockInfo(StockInfo stockInfo) {
        if (stockInfo == null) {
            return;
        }
        // A null or empty code or name is shown as empty text. The price and amount view gets
        // tradeType as it stands at this call.
        mTvCode.setText(TextUtils.isEmpty(stockInfo.code) ? "" : stockInfo.code);
        mTvCodeName.setText(TextUtils.isEmpty(stockInfo.name) ? "" : stockInfo.name);
        mPriceAmountView.setStockInfo(stockInfo, tradeType);
    }

    /**
     * 设置交易数据
     *
     * @param tradeStockInfo TradeStockInfo
     */
    public void setTradeInfo(TradeStockInfo tradeStockInfo) {
        if (tradeStockInfo == null) {
            return;
        }
        // The object is kept for later requests. The name line shows its price field, and
        // submitOrder copies that text back into price.
        this.currentTradeInfo = tradeStockInfo;
        mTvCode.setText(TextUtils.isEmpty(tradeStockInfo.stockCode) ? "" : tradeStockInfo.stockCode);
        mTvCodeName.setText(TextUtils.isEmpty(tradeStockInfo.price) ? "" : tradeStockInfo.price);
    }

    /**
     * 设置买入卖出标志
     *
     * @param type 301 买入，302 卖出
     */
    public void setTradeType(int type) {
        // Only 302 changes the colours and the button label, and any other value keeps the
        // layout's default look. tradeType is stored either way and chooses the keyboard mode, the
        // request type and the dialog title.
        tradeType = type;
        if (type == 302) {
            mTvGdzh.setBackgroundResource(R.drawable.bg_rectangle_blue_gray);
            mBtnCommit.setBackgroundResource(R.drawable.btn_blue_full);
            mRlCode.setBackgroundResource(R.drawable.bg_rectangle_blue);
            mBtnCommit.setText("卖出");
            mPriceAmountView.setViewType(tradeType);
        }
    }


    private void submitOrder() {
        // Fields are filled as follows: the code into stockCode, the name-line text into price,
        // the entered price into exchangeCode, the amount into frozenQty, and the selected
        // holder's holderCode into stockName.
        QlMobileApp app = QlMobileApp.getInstance();
        TradeStockInfo stockInfo = new TradeStockInfo();
        stockInfo.stockCode = mTvCode.getText().toString();
        stockInfo.price = mTvCodeName.getText().toString();
        stockInfo.exchangeCode = String.valueOf(mPriceAmountView.getTradePrice());
        stockInfo.frozenQty = String.valueOf(mPriceAmountView.getTradeAmount());
        stockInfo.orderState = currentTradeInfo.orderState;
        stockInfo.sideFlag = currentTradeInfo.sideFlag;
        stockInfo.stockName = app.stockAccountInfo.stockHolders.get(selectedAccountIndex).holderCode;
        // A market type of 0 is filled in from the code first, so the prefix rule below sees the
        // market, as in requestMaxAmount.
        if (stockInfo.orderState == 0) {
            stockInfo.orderState = TradeInfoUitls.getMarketType(stockInfo.stockCode);
        }
        // A sideFlag that is already 11 is kept. Otherwise, market type 1 with a 204 prefix, or
        // market type 2 with a 131 prefix, switches it to 11. For example, with orderState 1 the
        // code 204001 is sent with sideFlag 11, while a code that fits neither pair keeps the
        // stored flag.
        if (stockInfo.sideFlag != 11) {
            if (stockInfo.orderState == 1 && stockInfo.stockCode.startsWith("204")) {
                stockInfo.sideFlag = 11;
            }
            if (stockInfo.orderState == 2 && stockInfo.stockCode.startsWith("131")) {
                stockInfo.sideFlag = 11;
            }
        }
        // The presenter reports back through showOrderResult or showError.
        trade0300Presenter.request(stockInfo, tradeType);
    }


    private void initView(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        // The layout is inflated into this view with attachToRoot true, and that must come before
        // ButterKnife.bind because the bound views come from it. Presenters come next, and
        // listeners come last because they need mPriceAmountView bound.
        LayoutInflater.from(context).inflate(R.layout.ql_view_trade_buy_sell_left, this, true);
        ButterKnife.bind(this);
        initPresenters();
        bindPriceListeners();
    }

    private void initPresenters() {
        // Each presenter gets this view as its callback: 0500 for the maximum amount and 0300 for
        // the order.
        trade0500Presenter = new Trade0500Presenter(this);
        trade0500Presenter.start();
        trade0300Presenter = new Trade0300Presenter(this);
        trade0300Presenter.start();
    }

    /**
     * 绑定价格视图监听器
     */
    private void bindPriceListeners() {
        mPriceAmountView.setEditPriceChangedListener(priceChangedListener);
        mPriceAmountView.setEditTouchedListener(touchedListener);
    }

    private TradePriceAmountView.editTouchedListener touchedListener = new TradePriceAmountView.editTouchedListener() {
        @Override
        public void onAmountTouched(EditText editText) {
            // The amount keyboard uses mode 2 and the price keyboard mode 1. Both take the
            // rootView given through setRootView, so setRootView must run before a field is
            // touched. Only this keyboard gets an amount listener.
            amountKeyboard = new KeyboardPriceUtil(context, editText, 2, rootView, tradeType);
            amountKeyboard.setupKeyboard();
            amountKeyboard.show();
            amountKeyboard.setOnConfirmClickListener(confirmClickListener);
            amountKeyboard.setOnAmountClickListener(amountClickListener);
        }

        @Override
        public void onPriceTouched(EditText editText) {
            priceKeyboard = new KeyboardPriceUtil(context, editText, 1, rootView, tradeType);
            priceKeyboard.setupKeyboard();
            priceKeyboard.show();
            priceKeyboard.setOnConfirmClickListener(confirmClickListener);
        }
    };

    private KeyboardPriceUtil.OnConfirmClickListener confirmClickListener = new KeyboardPriceUtil.OnConfirmClickListener() {
        @Override
        public void onConfirmClick() {

        }
    };

    private KeyboardPriceUtil.OnAmountClickListener amountClickListener = new KeyboardPriceUtil.OnAmountClickListener() {
        @Override
        public void onAmountClick(String amount) {

        }
    };

    private TradePriceAmountView.editPriceChangedListener priceChangedListener = new TradePriceAmountView.editPriceChangedListener() {
        @Override
        public void onPriceChanged(String price) {
            L.log(logTag, "editPriceChanged:" + price);
            // Each reported price change sends a new maximum-amount query.
            requestMaxAmount();
        }
    };


    private void requestMaxAmount() {
        float tradePrice = mPriceAmountView.getTradePrice();
        String stockCode = mTvCode.getText().toString();
        // Nothing is requested until there is both a code and a non-zero price. Unlike
        // submitOrder, the market type here always comes from the code, not from the stored
        // TradeStockInfo.
        if (!TextUtils.isEmpty(stockCode) && tradePrice != 0) {
            TradeStockInfo stock = new TradeStockInfo();
            stock.stockCode = stockCode;
            stock.exchangeCode = String.valueOf(tradePrice);
            stock.sideFlag = currentTradeInfo.sideFlag;
            stock.orderState = TradeInfoUitls.getMarketType(stock.stockCode);
            if (stock.sideFlag != 11) {
                if (stock.orderState == 1 && stock.stockCode.startsWith("204")) {
                    stock.sideFlag = 11;
                }
                if (stock.orderState == 2 && stock.stockCode.startsWith("131")) {
                    stock.sideFlag = 11;
                }
            }
            trade0500Presenter.request(stock, tradeType);
        }
    }

    @Override
    public void showTrade0500Info(String amount) {
        L.log(logTag, "showTrade0500Info:maxAmount" + amount);
        // For a sell, the text is passed on as received. For a buy, it must parse as a long,
        // otherwise it is shown as a toast and the maximum becomes 0. For example, "1500" sets
        // 1500, and text that is not a number is displayed and sets "0".
        if (tradeType == 302) {
            mPriceAmountView.setTradeMaxAmount(amount, tradeType);
        } else {
            long maxNum = 0;
            try {
                maxNum = Long.parseLong(amount);

            } catch (Exception e) {
                ToastUtils.showToast(context, amount);
            }
            mPriceAmountView.setTradeMaxAmount(String.valueOf(maxNum), tradeType);
        }
    }

    @Override
    public void showError(String errorMsg) {
        // Every presenter error also closes any open keyboard.
        showToast(errorMsg);
        hideKeyboards();
    }

    @Override
    public void showOrderResult(OrderAnserBean orderBean) {
        // Success is judged only by a non-empty contractNo. Without a contract number nothing is
        // shown and the keyboards stay open.
        if (!TextUtils.isEmpty(orderBean.contractNo)) {
            showToast("委托成功,合约编号：" + orderBean.contractNo);
            hideKeyboards();
        }
    }

    private void showConfirmDialog() {
        QlMobileApp app = QlMobileApp.getInstance();
        List<String> messages = new ArrayList<>();
        // The dialog lists the fund account, code, name-line text, price and amount, then a blank
        // line and the question. Only type 301 gets the buy title, and every other type gets the
        // sell title.
        messages.add("账户：" + app.stockAccountInfo.account.fundAccount);
        messages.add("代码：" + mTvCode.getText().toString());
        messages.add("名称：" + mTvCodeName.getText().toString());
        messages.add("价格：" + mPriceAmountView.getTradePrice());
        messages.add("数量：" + mPriceAmountView.getTradeAmount());
        messages.add("");
        messages.add("你是否确认以上委托");
        String title = tradeType == 301 ? "委托买入确认" : "委托卖出确认";
        final DialogUtils dialog = new DialogUtils(getContext(), title, "", messages, false);
        dialog.show();
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                submitOrder();
            }
        });
    }

    private String getAccountText(int index) {
        QlMobileApp app = QlMobileApp.getInstance();
        // Returns "holderAccount:holderCode" for an index inside the holder list and empty text
        // otherwise, so an empty list shows a blank account.
        if (app.stockAccountInfo.stockHolders.size() > index) {
            return app.stockAccountInfo.stockHolders.get(index).holderAccount + ":" + app.stockAccountInfo.stockHolders.get(index).holderCode;
        } else {
            return "";
        }
    }

    /**
     * 根据委托类型选择默认账号
     *
     * @param orderState 账户对应的市场类型
     */
    private void selectAccount(int orderState) {
        // Index 0 is shown first and is kept when no holder matches, and the loop stops at the
        // first match. For example, holder markets [2, 1, 1] with orderState 1 select index 1.
        selectedAccountIndex = 0;
        mTvGdzh.setText(getAccountText(selectedAccountIndex));
        QlMobileApp app = QlMobileApp.getInstance();
        for (int i = 0; i < app.stockAccountInfo.stockHolders.size(); i++) {
            if (orderState == app.stockAccountInfo.stockHolders.get(i).market) {
                selectedAccountIndex = i;
                mTvGdzh.setText(getAccountText(selectedAccountIndex));
                break;
            }
        }
    }

    private void showToast(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
