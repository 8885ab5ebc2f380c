/*
 * A full-width popup with a price and amount editor and custom numeric keyboards, used to prepare
 * a quick order for one stock and report validation and server errors to a listener. The
 * constructor inflates and wires the views. setStock then fills in the quote prices and starts the
 * presenters, beginning with a stock query. Its reply drives either a max-quantity request (types
 * 301 and 801) or a holdings request whose list sets the max quantity (types 302 and 802).
 * Submitting validates the input and hands price and amount to the listener's onSubmit, while
 * sendOrder builds the actual order request. setStock must run before any submit or order, because
 * stockInfo and the presenters are used without null checks.
 */
package com.obnonia.hstrade.trade.quickorder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.KCBTradeUtil;
import com.obnonia.hstrade.common.utils.KeyboardPriceUtil;
import com.obnonia.hstrade.common.utils.L;
import com.gallenor.base.utils.ToastUtils;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.presenter.Trade0300Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0500Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0501Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0600Presenter;
import com.obnonia.hstrade.trade.presenter.Trade0626Presenter;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.obnonia.hstrade.trade.view.ITrade0300View;
import com.obnonia.hstrade.trade.view.ITrade0500View;
import com.obnonia.hstrade.trade.view.ITrade0501View;
import com.obnonia.hstrade.trade.view.ITrade0600View;
import com.obnonia.hstrade.trade.view.ITrade0626View;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.trade.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 带数字键盘的快捷买卖股票弹窗.
 */
public class QuickStockBuySellPopwindow extends PopupWindow implements ITrade0500View, ITrade0300View, ITrade0600View, ITrade0501View, ITrade0626View {

    private static final String TAG = QuickStockBuySellPopwindow.class.getSimpleName();

    private       Context                   context          = null;
    private       View contentView;
    private       QuickTradePriceAmountView      priceAmountView;
    private       ImageView                 closeIcon;
    private       Button                    commitButton;
    private       IQuickBuySellListener     listener;
    /**
     * The latest tradable quantity, set from showTrade0500Info or a matching holdings entry. It is
     * zero when parsing fails or the entry has no quantity, and submitOrder's KCB checks compare
     * against it.
     */
    private       long                      maxAmount;
    private       Trade0500Presenter        maxAmountPresenter = null;
    private       Trade0300Presenter        submitPresenter  = null;
    private       Trade0600Presenter        stockQueryPresenter = null;
    private       Trade0626Presenter        checkPresenter = null;
    private       Trade0501Presenter        holdingsPresenter = null;
    private       KeyboardPriceUtil         priceKeyboard;
    private       KeyboardPriceUtil         amountKeyboard;
    private       StockInfo                 stockInfo;
    /**
     * The stock-query reply. Its orderState and sideFlag seed both refreshTradeInfo and sendOrder,
     * and initPresenters resets it to an empty instance.
     */
    private       TradeStockInfo            tradeStockInfo;
    private       List<TradeStockInfo> tradeStockInfos;
    private       int                       tradeType;

    /**
     * 初始化带数字键盘的买卖视图
     *
     * @param type    买卖类型
     */
    public QuickStockBuySellPopwindow(Context context, int type) {
        // initContentView must run before initViews, because initViews looks up its children in
        // the inflated contentView.
        this.context = context;
        tradeType = type;
        initContentView();
        initViews();
    }

    /**
     * Type 302 also gets the blue button background and its own button text, and the view type is
     * applied again after that.
     */
    private void setupViewType() {
        priceAmountView.setViewType(tradeType);
        if (tradeType == 302) {
            commitButton.setBackgroundResource(R.drawable.btn_blue_full);
            commitButton.setText("");
            priceAmountView.setViewType(tradeType);
        }
    }

    /**
     * Nothing happens without a listener. Otherwise a zero price or a zero amount is reported
     * through onError and stops the submit. For KCB stocks with any type other than 301 or 801,
     * the amount is checked against maxAmount: with max 150, an amount of 100 is rejected, since a
     * max between 1 and 200 must be traded whole; a max of 0 is rejected; and any amount above the
     * max is rejected. For types 301 and 801 the amount must lie in 200 to 100000, so 150 fails
     * and 200 passes.
     */
    private void submitOrder() {
        if (listener != null) {
            if (priceAmountView.getTradePrice() == 0) {
                listener.onError("");
                return;
            }
            String amountText = String.valueOf(priceAmountView.getTradeAmount());
            double amount = 0.00;
            if (!TextUtils.isEmpty(amountText)) {
                amount = Double.parseDouble(amountText);
            }
            if (amount == 0) {
                listener.onError("");
                return;
            }
            if (KCBTradeUtil.isKcbStock(stockInfo.market, stockInfo.type)) {
                if (tradeType != 301 && tradeType != 801) {
                    if (maxAmount > 0 && maxAmount <= 200 && amount < maxAmount) {
                        listener.onError("" + maxAmount
                                + "\u80a1,\u987b\u4e00\u6b21\u6027\u5356\u51fa!");
                        return;
                    }
                    if (maxAmount == 0) {
                        listener.onError("\u5f53\u524d\u8bc1\u5238\u65e0\u53ef\u5356\u51fa\u7684\u6570\u91cf!");
                        return;
                    }
                    if (amount > maxAmount) {
                        listener.onError("\u5356\u51fa\u6570\u91cf\u8d85\u51fa\u8be5\u8bc1\u5238:" + stockInfo.code
                                + "");
                        return;
                    }
                } else if (amount < 200 || amount > 100000) {
                    listener.onError("\u60a8\u4e70\u5165\u8bc1\u5238\u7684\u6570\u91cf\u5fc5\u987b\u5728(200-100000)\u4e4b\u95f4!");
                    return;
                }
            }
            // Only input that passes every check reaches here, and price and amount are passed on
            // as strings of the view's current values.
            listener.onSubmit(stockInfo, tradeType, String.valueOf(priceAmountView.getTradePrice()), String.valueOf(priceAmountView.getTradeAmount()));
        }

    }

    /**
     * 初始化View
     */
    private void initContentView() {
        // The popup fills the screen width and wraps its content height. It is not focusable but
        // accepts outside touches, and update applies these settings.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ql_dialog_quick_buy_sell, null, false);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        setFocusable(false);
        setOutsideTouchable(true);
        setAnimationStyle(android.R.style.Animation_Dialog);
        update();
    }

    /**
     * 初始化View事件
     */
    private void initViews() {
        // The views are looked up before applySkinTheme runs, because the theme tints closeIcon
        // and colours contentView.
        closeIcon = (ImageView) contentView.findViewById(R.id.tv_cancel);
        priceAmountView = (QuickTradePriceAmountView) contentView.findViewById(R.id.price_amount_view);
        commitButton = (Button) contentView.findViewById(R.id.btn_commit);
        priceAmountView.setEditPriceChangedListener(priceChangedListener);
        priceAmountView.setEditTouchedListener(touchedListener);
        closeIcon.setOnClickListener(clickListener);
        commitButton.setOnClickListener(clickListener);
        setupViewType();
        applySkinTheme();
    }

    /**
     * 初始化各类Presenter
     */
    private void initPresenters() {
        if (submitPresenter == null) {
            submitPresenter = new Trade0300Presenter(this);
        }
        submitPresenter.start();

        if (stockQueryPresenter == null) {
            stockQueryPresenter = new Trade0600Presenter(this);
        }
        stockQueryPresenter.start();
        stockQueryPresenter.query(stockInfo.code, stockInfo.market, stockInfo.type, "trade_query_stock");
        if (maxAmountPresenter == null) {
            maxAmountPresenter = new Trade0500Presenter(this);
        }
        maxAmountPresenter.start();
        if (holdingsPresenter == null) {
            holdingsPresenter = new Trade0501Presenter(this);
        }
        holdingsPresenter.start();

        if (checkPresenter == null) {
            checkPresenter = new Trade0626Presenter(this);
        }
        checkPresenter.start();

        tradeStockInfo = new TradeStockInfo();
        tradeStockInfos = new ArrayList<>();
    }

    /**
     * Builds a max-quantity request from the current stock and price; the price travels in the
     * exchangeCode field. orderState comes from the query reply, with TradeInfoUitls.getMarketType
     * used when it is 0. sideFlag becomes 11 for orderState 1 with a code starting "204", or for
     * orderState 2 with a code starting "131". For example, code "204001" with orderState 1 and
     * sideFlag 0 gives 11. A KCB stock then forces orderState to 1, sets sideFlag 0 to 32, and
     * sets 33 when isKcbCode holds.
     */
    private void refreshTradeInfo() {
        if (maxAmountPresenter != null && tradeStockInfo != null && stockInfo != null && !TextUtils.isEmpty(stockInfo.code)) {
            // This local stockInfo shadows the field, which is reached here through
            // this.stockInfo.
            TradeStockInfo stockInfo = new TradeStockInfo();
            stockInfo.stockCode = this.stockInfo.code;
            stockInfo.exchangeCode = String.valueOf(priceAmountView.getTradePrice());
            stockInfo.orderState = tradeStockInfo.orderState;
            if (stockInfo.orderState == 0) {
                stockInfo.orderState = TradeInfoUitls.getMarketType(this.stockInfo.code);
            }
            stockInfo.sideFlag = tradeStockInfo.sideFlag;
            if (stockInfo.sideFlag != 11) {
                if (stockInfo.orderState == 1) {
                    if (stockInfo.stockCode.startsWith("204")) {
                        stockInfo.sideFlag = 11;
                    }
                }
                if (stockInfo.orderState == 2) {
                    if (stockInfo.stockCode.startsWith("131")) {
                        stockInfo.sideFlag = 11;
                    }
                }
            }
            if (KCBTradeUtil.isKcbStock(this.stockInfo.market, this.stockInfo.type)) {
                stockInfo.orderState = 1;
                if (stockInfo.sideFlag == 0) {
                    stockInfo.sideFlag = 32;
                }
                if (KCBTradeUtil.isKcbCode(stockInfo.stockCode)) {
                    stockInfo.sideFlag = 33;
                }
            }
            maxAmountPresenter.request(stockInfo, tradeType);
        }
    }

    /**
     * Scans the holdings for the entry whose stockCode matches the current code. On a match it
     * sets the view's max and maxAmount, with an empty quantity giving 0. Each non-matching entry
     * checked before that sets the view's max to "0", and maxAmount keeps its old value when
     * nothing matches.
     */
    private void updateMaxAmount() {
        boolean isKcb = KCBTradeUtil.isKcbCode(stockInfo.code);
        for (TradeStockInfo info : tradeStockInfos) {
            if (TextUtils.equals(stockInfo.code, info.stockCode)) {
                priceAmountView.setTradeMaxAmount(info.availableQty, isKcb);
                maxAmount = TextUtils.isEmpty(info.availableQty) ? 0 : Long.parseLong(info.availableQty);
                break;
            }
            priceAmountView.setTradeMaxAmount("0", false);
        }
    }

    /**
     * 价格/数量输入框被点击时,弹出对应的数字键盘
     */
    private QuickTradePriceAmountView.editTouchedListener touchedListener =
            new QuickTradePriceAmountView.editTouchedListener() {
                @Override
                public void onAmountTouched(EditText hsAmountEdit) {
                    // A new keyboard is built on each touch; the amount keyboard passes 2 and the
                    // price keyboard passes 1. Only the amount keyboard gets the amount-button
                    // listener, while both share confirmListener, so confirming on either keyboard
                    // runs submitOrder.
                    amountKeyboard = new KeyboardPriceUtil(context, hsAmountEdit, 2, contentView, tradeType);
                    amountKeyboard.show();
                    amountKeyboard.setCommitButton(commitButton);
                    amountKeyboard.setOnAmountClickListener(amountClickListener);
                    amountKeyboard.setOnConfirmClickListener(confirmListener);
                }

                @Override
                public void onPriceTouched(EditText hsPriceEdit) {
                    priceKeyboard = new KeyboardPriceUtil(context, hsPriceEdit, 1, contentView, tradeType);
                    priceKeyboard.show();
                    priceKeyboard.setCommitButton(commitButton);
                    priceKeyboard.setOnConfirmClickListener(confirmListener);
                }
            };

    /**
     * 设置行情数据
     */
    private void setHqViewData() {
        // The starting price is sellPrices[0] for types 301 and 801 and buyPrices[0] otherwise.
        // When that is zero it falls back to latestPrice, then to preClosePrice. For example, a
        // buy price of 0 with a latest price of 12.3 gives 12.3. The limit-down and limit-up
        // prices are then passed to the view.
        L.log(TAG, "setHqViewData");
        priceAmountView.setPriceDots(stockInfo.decimals);
        if (isSpecialType(tradeType)) {
            priceAmountView.setTradePrice(stockInfo.sellPrices[0]);
        } else {
            priceAmountView.setTradePrice(stockInfo.buyPrices[0]);
        }
        if (priceAmountView.getTradePrice() == 0) {
            priceAmountView.setTradePrice(stockInfo.latestPrice);
        }
        if (priceAmountView.getTradePrice() == 0) {
            priceAmountView.setTradePrice(stockInfo.preClosePrice);
        }

        priceAmountView.setPriceDT(stockInfo.limitDownPrice, context);
        priceAmountView.setPriceZT(stockInfo.limitUpPrice, context);

    }

    /**
     * 应用皮肤到View.该View基类未继承{@link cn.feng.skin.manager.base.SkinBaseFragmentActivity}和
     * {@link cn.feng.skin.manager.base.SkinBaseFragment},故在此使用{@link SkinManager}提供的方法来
     * 获取静态资源和精准改变控件属性
     */
    private void applySkinTheme() {
        //改变"取消"图标的颜色
        boolean isDayTheme  = SkinManager.getInstance().isExternalSkin();
        // When isExternalSkin is false, the night background is used and the icon is tinted with
        // the day colour. The two colours are always swapped, so the icon contrasts with the
        // background.
        if(!isDayTheme) {
            contentView.setBackgroundColor(context.getResources().getColor(R.color.qlColorMainBg_night));
            closeIcon.setColorFilter(context.getResources().getColor(R.color.qlColorMainBg));
        }else{
            contentView.setBackgroundColor(context.getResources().getColor(R.color.qlColorMainBg));
            closeIcon.setColorFilter(context.getResources().getColor(R.color.qlColorMainBg_night));
        }
    }

    /**
     * 价格输入变化时,买入类型下刷新委托信息
     */
    private QuickTradePriceAmountView.editPriceChangedListener priceChangedListener =
            new QuickTradePriceAmountView.editPriceChangedListener() {
                @Override
                public void onPriceChanged(String price) {
                    // Only types 301 and 801 refresh on a price change, because their max-quantity
                    // request carries the current price.
                    if (isSpecialType(tradeType)) {
                        refreshTradeInfo();
                    }
                }
            };

    /**
     * 键盘上"确定"按钮的单击事件.
     */
    private KeyboardPriceUtil.OnConfirmClickListener confirmListener =
            new KeyboardPriceUtil.OnConfirmClickListener() {
                @Override
                public void onConfirmClick() {
                    submitOrder();
                }
            };

    /**
     * 键盘中,数量按钮的点击事件.
     */
    private KeyboardPriceUtil.OnAmountClickListener amountClickListener =
            new KeyboardPriceUtil.OnAmountClickListener() {
                @Override
                public void onAmountClick(String amount) {
                    priceAmountView.changeAmount(amount);
                }
            };

    /**
     * 取消/确定按钮单击事件处理
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_cancel) {//取消
                // The presenters are stopped before the dismiss, so replies arriving after cancel
                // do not reach this window.
                releasePresenters();
                QuickStockBuySellPopwindow.this.dismiss();//取消点击之后关闭popwindow
            } else if (id == R.id.btn_commit) {//确定点击
                submitOrder();
            }
        }
    };

    /**
     * Unregisters from EventBus only if registered, and stops each presenter that was created. The
     * presenters are not nulled, so a later initPresenters restarts the same instances.
     */
    private void releasePresenters() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (maxAmountPresenter != null) {
            maxAmountPresenter.stop();
        }
        if (holdingsPresenter != null) {
            holdingsPresenter.stop();
        }
        if (submitPresenter != null) {
            submitPresenter.stop();
        }
        if (stockQueryPresenter != null) {
            stockQueryPresenter.stop();
        }
        if (checkPresenter != null) {
            checkPresenter.stop();
        }
    }

    /**
     * Dismisses only the keyboards that are currently showing; the service's release calls this.
     */
    public void hideKeyboards() {
        if (amountKeyboard != null && amountKeyboard.isShowing()) {
            amountKeyboard.dismiss();
        }
        if (priceKeyboard != null && priceKeyboard.isShowing()) {
            priceKeyboard.dismiss();
        }

    }

    /**
     * 组装委托信息并提交.
     */
    public void sendOrder() {

        // Builds the order with the mapping used here: price carries the stock name, exchangeCode
        // carries the price, and frozenQty carries the amount. Unlike refreshTradeInfo, the
        // "204"/"131" sideFlag rules test orderState before the market-type fallback. So with
        // orderState 0, a code starting "131" does not get sideFlag 11 here. The KCB overrides
        // still apply last.
        hideKeyboards();

        TradeStockInfo tradeStockInfo = new TradeStockInfo();
        tradeStockInfo.stockCode = this.stockInfo.code;
        tradeStockInfo.price = this.stockInfo.name;
        tradeStockInfo.exchangeCode = String.valueOf(priceAmountView.getTradePrice());
        tradeStockInfo.frozenQty = String.valueOf(priceAmountView.getTradeAmount());

        tradeStockInfo.orderState = this.tradeStockInfo.orderState;

        tradeStockInfo.sideFlag = this.tradeStockInfo.sideFlag;
        if (tradeStockInfo.sideFlag != 11) {
            if (tradeStockInfo.orderState == 1) {
                if (tradeStockInfo.stockCode.startsWith("204")) {
                    tradeStockInfo.sideFlag = 11;
                }
            }

            if (tradeStockInfo.orderState == 2) {
                if (tradeStockInfo.stockCode.startsWith("131")) {
                    tradeStockInfo.sideFlag = 11;
                }
            }
        }

        if (tradeStockInfo.orderState == 0) {
            tradeStockInfo.orderState = TradeInfoUitls.getMarketType(tradeStockInfo.stockCode);
        }
        if (KCBTradeUtil.isKcbStock(this.stockInfo.market, this.stockInfo.type)) {

            tradeStockInfo.orderState = 1;

            if (tradeStockInfo.sideFlag == 0) {
                tradeStockInfo.sideFlag = 32;
            }
            if (KCBTradeUtil.isKcbCode(tradeStockInfo.stockCode)) {
                tradeStockInfo.sideFlag = 33;  //科创板
            }
        }

        // submitPresenter exists only after setStock has run initPresenters.
        submitPresenter.request(tradeStockInfo, tradeType);
    }

    public void setStock(StockInfo stockInfo) {
        // A null stock, an empty code or market 0 is ignored, and the previous stock and
        // presenters are kept.
        if (stockInfo == null || TextUtils.isEmpty(stockInfo.code) || stockInfo.market == 0) {
            return;
        }
        this.stockInfo = stockInfo;
        // This must follow the assignment above, because setHqViewData reads the quote from the
        // field.
        setHqViewData();

        this.stockInfo.market = stockInfo.market;
        this.stockInfo.type = stockInfo.type;
        this.stockInfo.code = stockInfo.code;
        this.stockInfo.name = stockInfo.name;
        // Both branches set an amount unit of 100; only the isKcb flag on the view differs.
        if (KCBTradeUtil.isKcbStock(stockInfo.market, stockInfo.type)) {
            priceAmountView.isKcb = true;
            priceAmountView.setAmountUnit(100);
        } else {
            priceAmountView.isKcb = false;
            priceAmountView.setAmountUnit(100);
        }
        initPresenters();
    }


    @Override
    public void onPriceLoaded(String message) {
        if (isSpecialType(tradeType)) {
            refreshTradeInfo();

        } else {
            holdingsPresenter.request(tradeType);
        }

    }

    @Override
    public void onOrderResult(String error) {
        // An empty error sends the order at once. Otherwise the error dialog's confirm button
        // still sends it, and cancel only closes the dialog.
        if (TextUtils.isEmpty(error)) {//没有错误才能下单
            sendOrder();
        } else {
            showErrorDialog(error);
        }
    }

    private void showErrorDialog(String error) {
        final DialogUtils dialog = new DialogUtils(this.context, "", error, null, false);
        dialog.show();
        dialog.setConfirmText("");
        dialog.setCancelText("");
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                sendOrder();
            }
        });
    }

    @Override
    public void showTrade0500Info(String maxAmount) {
        try {
            this.maxAmount = Long.parseLong(maxAmount);
        } catch (Exception e) {
            this.maxAmount = 0;
            ToastUtils.showToast(this.context, maxAmount);
        }
        L.log(TAG, "showTrade0500Info:maxAmount" + this.maxAmount);
        priceAmountView.setTradeMaxAmount(String.valueOf(this.maxAmount), KCBTradeUtil.isKcbCode(stockInfo.code));
    }

    @Override
    public void showOrderResult(OrderAnserBean orderAnserBean) {

        // When the bean has no message, an empty string is still passed to the listener's onError.
        String message = "";
        if (!TextUtils.isEmpty(orderAnserBean.message)) {

            message += "" + orderAnserBean.message;
        }
        notifyListener(message);
    }

    @Override
    public void showTradeStockList(List<TradeStockInfo> stockList) {
        // The list is stored for every type, but only types 302 and 802 take their max quantity
        // from it.
        tradeStockInfos = stockList;

        if (tradeType == 302 || tradeType == 802) {
            updateMaxAmount();
        }
    }

    @Override
    public void showTrade0600Info(TradeStockInfo stockInfo) {
        // Stored so that refreshTradeInfo and sendOrder can read its orderState and sideFlag.
        tradeStockInfo = stockInfo;
        if (isSpecialType(tradeType)) {
            refreshTradeInfo();
        } else {
            holdingsPresenter.request(tradeType);
        }

    }

    @Override
    public void showError(String message) {
        notifyListener(message);
    }

    @Override
    public void showTrade0600Error(String message) {
        notifyListener(message);
    }

    /**
     * 切换PopupWindow状态（显示/隐藏）
     */
    public void togglePopup(View view) {
        // A showing popup is closed, and its presenters are stopped first. Otherwise it is shown
        // at the top gravity with y equal to the anchor's screen top minus getHeight() plus the
        // anchor's height.
        if (isShowing()) {//原板是否显示？是，关闭
            releasePresenters();
            dismiss();
        } else {//原板若无，创建显示
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int h = view.getHeight();
            showAtLocation(view, Gravity.TOP, 0, location[1] - getHeight() + h);
        }
    }


    /**
     * Every error path, including server messages, reaches the caller through onError; without a
     * listener, errors are dropped.
     */
    public void notifyListener(String message) {
        if (listener != null) {
            listener.onError(message);
        }

    }

    /**
     * Stops the keyboards and presenters but does not dismiss the popup.
     */
    public void close() {
        hideKeyboards();
        releasePresenters();
    }

    /**
     * 调用之初记得设置监听.用于返回报错,以便提示信息
     */
    public interface IQuickBuySellListener {
        void onSubmit(StockInfo stockInfo, int tradeType, String price, String amount);

        void onError(String error);
    }

    public void setListener(IQuickBuySellListener listener) {
        this.listener = listener;
    }

    /**
     * Types 301 and 801 take the sell-price quote and the direct max-quantity request; all other
     * types use the buy price and the holdings list.
     */
    private boolean isSpecialType(int type) {
        return type == 301 || type == 801;
    }

}
