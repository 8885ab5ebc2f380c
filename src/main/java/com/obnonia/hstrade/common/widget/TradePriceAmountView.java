/*
 * A compound LinearLayout for entering an order's price, amount and protect price, with step
 * buttons, limit labels and ratio shortcuts for the amount. The constructor inflates the layout,
 * binds the child views and routes every tap through onClick, which dispatches by view id to the
 * stepping and filling methods. Hosts push state in through setTradeType, setViewType,
 * setStockInfo and the limit and amount setters, then read the order back with getTradePrice,
 * getTradeAmount and getProtectPrice. Price and amount text changes, including those made by code,
 * are relayed to the registered listeners. The amount helpers read the cap back out of the
 * available-amount label, and isNewTradeType reads the type stored by setTradeType, so
 * setTradeType should come before the limit setters.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.hstrade.common.utils.GZGGTradeUtil;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.TextDifColorUtils;
import com.obnonia.hstrade.common.utils.YaoyueTradeUtil;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.utils.NumConverter;
import com.gallenor.trade.R;

/**
 * Implements View.OnClickListener itself, so one onClick method serves every clickable child
 * registered in bindListeners.
 */
public class TradePriceAmountView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = TradePriceAmountView.class.getSimpleName();
    private Context context;
    private TextView dtTextView;
    private TextView ztTextView;
    private TextView sjwtTextView;
    private EditText amountEdit;
    private TextView availableAmountView;
    private EditText priceEdit;
    private EditText protectPriceEdit;
    private TextView lowerPriceButton;
    private TextView pricePlusButton;
    private TextView amountLowerButton;
    private TextView amountPlusButton;
    private TextView protectPricePlusButton;
    private TextView protectPriceLowerButton;
    private String priceDtText;
    private String priceZtText;
    private TextView acmountAllView;
    private TextView acmountHalfView;
    private TextView acmountOneThirdView;
    private TextView acmountQuarterView;
    private TextView priceNowView;
    private LinearLayout positionLayout;
    private LinearLayout amountLayout;
    private RelativeLayout subtractLayout;
    private LinearLayout volUnitLayout;
    private TextView msgsView;
    private RelativeLayout dtZtLayout;
    private LinearLayout protectPriceLayout;
    private RelativeLayout protectPriceContainer;
    private TextView phWtjgTextView;
    private RelativeLayout amountRowLayout;
    /**
     * The three listener fields start null and are checked before each call, so the view works
     * with none of them set.
     */
    private editPriceChangedListener priceChangedListener;
    private editAmountChangedListener amountChangedListener;
    private sjwtTextClickedListener sjwtTextClickedListener;
    /**
     * When true, setTradePrice(long) and setTradePrice(String) call onPriceSet after writing the
     * price.
     */
    private boolean autoFormatPrice = true;
    /**
     * When true, raiseAmount clamps every result to availableCount, in addition to the clamp
     * applied when minAmountEnabled is set.
     */
    private boolean capAmountToHold = false;
    /**
     * Decimal places for formatting prices and for the step methods. It defaults to 2 and is
     * replaced by setPriceDots when the stock reports at least one decimal.
     */
    private int priceDots = 2;
    private int protectPriceDots = 2;
    /**
     * Step size for the amount buttons and the rounding unit for the ratio shortcuts.
     * setAmountUnit rejects values below 1, so the divisions in computeAmountByRatio never divide
     * by zero.
     */
    private int amountUnit = 100;
    /**
     * Floor that lowerAmount, raiseAmount and computeAmountByRatio use, but only while
     * minAmountEnabled is true.
     */
    private int minAmount = 100;
    /**
     * When true, the four price step methods use 2 decimals instead of priceDots. It is set
     * together with priceDots in setPriceDots.
     */
    private boolean isGzggPrice;
    /**
     * Reparsed from the available-amount label on each raiseAmount call. It is 0 when that label
     * is empty or unparsable.
     */
    private int availableCount = 0;
    /**
     * Used once, in applyMaxLengths during initViews; the public length setters do not update
     * these two fields.
     */
    private int priceMaxLength = 8;
    private int amountMaxLength = 10;
    /**
     * Read only by isNewTradeType and written only by setTradeType; setViewType takes its own
     * parameter and does not store it.
     */
    private int tradeType;
    /**
     * Toggled by setMinAmountEnabled; while false, minAmount is ignored everywhere.
     */
    private boolean minAmountEnabled = false;

    public TradePriceAmountView(Context context) {
        this(context, null);
    }

    /**
     * The child views must be bound by initViews before bindListeners attaches listeners to them.
     * The watcher and touch-listener fields are initialised after super returns and before
     * initViews, so they are non-null by then.
     */
    public TradePriceAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        bindListeners();
    }

    /**
     * Steps the amount down by amountUnit but never below zero: a value smaller than one unit
     * stays as it is, for example 50 with unit 100 stays 50. An empty field is left untouched.
     */
    private void lowerAmount() {
        String raw = amountEdit.getText().toString();
        if (TextUtils.isEmpty(raw)) return;
        int value = 0;
        try {
            value = Integer.parseInt(raw);
            if (value >= amountUnit) {
                value -= amountUnit;
            }
            // With the minimum enabled, any result under minAmount drops straight to 0 rather than
            // stopping at the minimum; for example 150 with unit 100 and minimum 100 becomes 50
            // and then 0.
            if (minAmountEnabled && value < minAmount) {
                value = 0;
            }
        } catch (NumberFormatException e) {
            L.log(TAG, "doAmountLower:NumberFormatException:" + raw);
        }
        amountEdit.setText(String.valueOf(value));
        // Moves the cursor to the end after each programmatic write. The same pattern follows
        // every setText in this class.
        amountEdit.setSelection(amountEdit.getText().toString().length());
    }

    /**
     * Steps the amount up by amountUnit and caps it by the number read from the available-amount
     * label, so that label must already hold the current limit.
     */
    private void raiseAmount() {
        String availableStr = availableAmountView.getText().toString().trim();
        String inputStr = amountEdit.getText().toString();

        if (TextUtils.isEmpty(availableStr)) {
            availableCount = 0;
        } else {
            try {
                // extractDigits keeps only ASCII digits, so a label such as "可卖1,200" gives 1200.
                availableCount = Integer.parseInt(extractDigits(availableStr));
            } catch (NumberFormatException e) {
                availableCount = 0;
                L.log(TAG, "doAmountPlus:NumberFormatException:" + availableStr);
            }
        }

        int newValue = 0;
        try {
            if (TextUtils.isEmpty(inputStr)) {
                // An empty field starts at minAmount capped at availableCount when the minimum is
                // enabled: with minimum 100 and 40 available the field becomes 40. Otherwise it
                // starts at one unit, with no cap.
                if (minAmountEnabled) {
                    newValue = minAmount;
                    if (newValue >= availableCount) {
                        newValue = availableCount;
                    }
                } else {
                    newValue = amountUnit;
                }
            } else {
                newValue = Integer.parseInt(inputStr);
                newValue += amountUnit;
                // With the minimum enabled, the stepped value is raised to minAmount and then
                // capped at availableCount, so the cap wins: 0 plus unit 100 with minimum 200 and
                // 150 available gives 150.
                if (minAmountEnabled) {
                    if (newValue < minAmount) {
                        newValue = minAmount;
                    }
                    if (newValue >= availableCount) {
                        newValue = availableCount;
                    }
                }
            }
            if (capAmountToHold && newValue >= availableCount) {
                newValue = availableCount;
            }
        } catch (NumberFormatException e) {
            L.log(TAG, "doAmountPlus:NumberFormatException:" + inputStr);
        }
        amountEdit.setText(String.valueOf(newValue));
        amountEdit.setSelection(amountEdit.getText().toString().length());
    }

    /**
     * Each call replaces the whole filter array of both fields; see setEditMaxLength.
     */
    private void applyMaxLengths() {
        setEditMaxLength(priceEdit, priceMaxLength);
        setEditMaxLength(amountEdit, amountMaxLength);
    }

    /**
     * substring(3) drops a three-character label prefix such as "跌停:" or "下限:", leaving the
     * number, so "跌停:9.87" gives "9.87". Both the price and the protect price are filled.
     * The "----" shown for an unknown limit fills nothing.
     */
    private void fillPriceFromDt() {
        // Writing through setText fires priceTextWatcher, so priceChangedListener sees the filled
        // price. The protect field has no watcher, so no callback reports its change.
        String priceText = dtTextView.getText().toString();
        priceText = priceText.substring(3);
        if (!TextUtils.isEmpty(priceText) && !"----".equals(priceText)) {
            priceEdit.setText(priceText);
            priceEdit.setSelection(priceText.length());
            protectPriceEdit.setText(priceText);
            protectPriceEdit.setSelection(priceText.length());
        }
    }

    /**
     * Steps the price down one tick at the current precision through NumConverter.decreasePrice.
     * An empty field is left as it is.
     */
    private void lowerPrice() {
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {

            return;
        }

        try {
            // A zero price is written back unchanged and only the cursor moves, so it is never
            // stepped below zero; text such as "0.00" keeps its form.
            if (Float.parseFloat(priceEdit.getText().toString()) == 0) {

                priceEdit.setText(priceEdit.getText().toString());
                priceEdit.setSelection(priceEdit.getText().toString().length());
                return;
            }
            // Ggzg stocks always step at 2 decimals, whatever priceDots holds.
            priceEdit.setText(NumConverter.decreasePrice(priceEdit.getText()
                    .toString(), (isGzggPrice ? 2 : priceDots)));
            priceEdit.setSelection(priceEdit.getText().toString().length());
        } catch (NumberFormatException e) {
            L.log(TAG, "doPriceLower:NumberFormatException:" + priceEdit.getText().toString());
        }
    }

    /**
     * Steps the price up one tick at the same precision lowerPrice uses. There is no upper bound
     * here, unlike raiseProtectPrice.
     */
    private void raisePrice() {
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            return;
        }
        try {
            priceEdit.setText(NumConverter.increasePrice(priceEdit.getText()
                    .toString(), (isGzggPrice ? 2 : priceDots)));
            priceEdit.setSelection(priceEdit.getText().toString().length());
        } catch (NumberFormatException e) {
            L.log(TAG, "doPricePlus:NumberFormatException:" + priceEdit.getText().toString());
        }
    }

    /**
     * Mirrors fillPriceFromDt for the zt label: it drops the three-character prefix and fills both
     * price and protect price, ignoring "----".
     */
    private void fillPriceFromZt() {
        String priceText = ztTextView.getText().toString();
        priceText = priceText.substring(3);
        if (!TextUtils.isEmpty(priceText) && !"----".equals(priceText)) {
            priceEdit.setText(priceText);
            priceEdit.setSelection(priceText.length());
            protectPriceEdit.setText(priceText);
            protectPriceEdit.setSelection(priceText.length());
        }

    }

    /**
     * Steps the protect price down, reading it through getProtectPrice, which maps an empty field
     * to "0".
     */
    private void lowerProtectPrice() {
        // Because getProtectPrice never returns empty, this return is never taken; an empty field
        // goes through the zero branch below and ends up showing "0".
        if (TextUtils.isEmpty(getProtectPrice())) {

            return;
        }

        try {
            if (Float.parseFloat(getProtectPrice()) == 0) {

                protectPriceEdit.setText(getProtectPrice());
                protectPriceEdit.setSelection(getProtectPrice().length());
                return;
            }
            String lowerPrice = NumConverter.decreasePrice(getProtectPrice(), (isGzggPrice ? 2 : priceDots));
            // A step that would reach zero or below is pinned to "0.01"; for example "0.01" minus
            // one tick at 2 decimals becomes "0.01" again.
            if(Double.parseDouble(lowerPrice) <= 0) {
                protectPriceEdit.setText("0.01");
            } else {
                protectPriceEdit.setText(lowerPrice);
            }
            protectPriceEdit.setSelection(getProtectPrice().length());
        } catch (NumberFormatException e) {
            L.log(TAG, "doPriceLower:NumberFormatException:" + getProtectPrice());
        }
    }

    /**
     * Steps the protect price up. An empty field counts as "0", so the first tap steps up from
     * zero.
     */
    private void raiseProtectPrice() {
        if (TextUtils.isEmpty(getProtectPrice())) {
            return;
        }
        try {
            String price = NumConverter.increasePrice(getProtectPrice(), (isGzggPrice ? 2 : priceDots));
            // Results of 10000 or more are pinned to "9999.99" whatever the precision.
            if(Double.parseDouble(price) >= 10000) {
                protectPriceEdit.setText("9999.99");
            } else {
                protectPriceEdit.setText(price);
            }
            protectPriceEdit.setSelection(getProtectPrice().length());
        } catch (NumberFormatException e) {
            L.log(TAG, "doPricePlus:NumberFormatException:" + getProtectPrice());
        }
    }

    /**
     * All buttons and both limit labels share onClick. The protect-price field gets a touch
     * listener but no text watcher.
     */
    private void bindListeners() {
        lowerPriceButton.setOnClickListener(this);
        pricePlusButton.setOnClickListener(this);
        amountLowerButton.setOnClickListener(this);
        amountPlusButton.setOnClickListener(this);

        protectPriceLowerButton.setOnClickListener(this);
        protectPricePlusButton.setOnClickListener(this);
        dtTextView.setOnClickListener(this);
        ztTextView.setOnClickListener(this);
        acmountAllView.setOnClickListener(this);
        acmountHalfView.setOnClickListener(this);
        acmountOneThirdView.setOnClickListener(this);
        acmountQuarterView.setOnClickListener(this);
        // These watchers relay every change, including ones made by setText in this class, to the
        // host callbacks.
        priceEdit.addTextChangedListener(this.priceTextWatcher);
        amountEdit.addTextChangedListener(this.amountTextWatcher);

        // The price and protect-price fields share one touch listener, so onPriceTouched receives
        // whichever EditText was touched.
        priceEdit.setOnTouchListener(priceTouchListener);
        protectPriceEdit.setOnTouchListener(priceTouchListener);
        amountEdit.setOnTouchListener(this.amountTouchListener);
        sjwtTextView.setOnClickListener(this);
    }

    /**
     * Inflates into this view with attachToRoot true, so findViewById below searches this view's
     * own children. All fields must resolve before bindListeners runs.
     */
    private void initViews() {
        LayoutInflater.from(context).inflate(R.layout.ql_view_stock_price_amount, this, true);
        // Forces vertical stacking whatever orientation the XML attributes request.
        setOrientation(VERTICAL);

        priceEdit = (EditText) findViewById(R.id.et_sub_price);
        amountEdit = (EditText) findViewById(R.id.et_sub_amount);
        dtTextView = (TextView) findViewById(R.id.tv_sub_dt);
        ztTextView = (TextView) findViewById(R.id.tv_sub_zt);
        availableAmountView = (TextView) findViewById(R.id.tv_avaiable_amount);
        amountLayout = (LinearLayout)findViewById(R.id.ll_amount);
        acmountAllView = (TextView) findViewById(R.id.tv_acmount_all);
        acmountHalfView = (TextView) findViewById(R.id.tv_acmount_half);
        acmountOneThirdView = (TextView) findViewById(R.id.tv_acmount_one_third);
        acmountQuarterView = (TextView) findViewById(R.id.tv_acmount_quarter);
        subtractLayout = (RelativeLayout) findViewById(R.id.rl_sub_subtract);
        lowerPriceButton = (TextView) findViewById(R.id.tv_price_lower);
        pricePlusButton = (TextView) findViewById(R.id.tv_price_plus);
        amountRowLayout = (RelativeLayout) findViewById(R.id.rl_sub_amount);
        amountPlusButton = (TextView) findViewById(R.id.tv_amount_plus);
        amountLowerButton = (TextView) findViewById(R.id.tv_amount_lower);
        sjwtTextView = (TextView) findViewById(R.id.tv_sjwt);
        dtZtLayout = (RelativeLayout) findViewById(R.id.rl_dt_zt);
        priceNowView = (TextView) findViewById(R.id.tv_price_now);
        volUnitLayout = (LinearLayout) findViewById(R.id.ll_vol_unit);
        msgsView = (TextView) findViewById(R.id.tv_msgs);
        protectPriceLayout = (LinearLayout) findViewById(R.id.ll_protect_price);
        protectPriceEdit = (EditText) findViewById(R.id.et_protect_price);
        protectPriceLowerButton = (TextView) findViewById(R.id.tv_protect_price_lower);
        protectPricePlusButton = (TextView) findViewById(R.id.tv_protect_price_plus);
        phWtjgTextView = (TextView) findViewById(R.id.tv_ph_wtjg_text);
        protectPriceContainer = (RelativeLayout) findViewById(R.id.rl_protect_price);
        positionLayout = (LinearLayout)findViewById(R.id.ll_position);

        // Applies the default lengths of 8 and 10 before any host call; the public setters can
        // change them later.
        applyMaxLengths();
        setViewColor();
    }

    // trade types whose limit labels use the "_new" strings
    private boolean isNewTradeType() {
        // Selects the label strings in setTradeType, setPriceDT and setPriceZT from the stored
        // tradeType, not from setViewType's argument.
        return tradeType == 157
            || tradeType == 159
            || tradeType == 901
            || tradeType == 902;
    }

    /**
     * Replaces the field's whole filter array with a single length filter, so filters set
     * elsewhere are dropped. A null field or a negative length leaves the field as it is; zero
     * blocks all input.
     */
    private void setEditMaxLength(EditText editText, int maxLength) {
        if (editText == null) return;
        if (maxLength < 0) return;
        InputFilter[] filters = new InputFilter[1];
        filters[0] = new InputFilter.LengthFilter(maxLength);
        editText.setFilters(filters);
    }

    /**
     * Picks the ratio-button background by skin mode: the "_new" selector when no external skin is
     * loaded, otherwise the older selector. Each of the four buttons gets its own getDrawable
     * call.
     */
    private void setViewColor() {
        if (!SkinManager.getInstance().isExternalSkin()) {
             acmountAllView.setBackground(getPositionDrawableNew());
             acmountHalfView.setBackground(getPositionDrawableNew());
             acmountQuarterView.setBackground(getPositionDrawableNew());
             acmountOneThirdView.setBackground(getPositionDrawableNew());
        }else {
             acmountAllView.setBackground(getPositionDrawable());
             acmountHalfView.setBackground(getPositionDrawable());
             acmountQuarterView.setBackground(getPositionDrawable());
             acmountOneThirdView.setBackground(getPositionDrawable());
        }
    }

    private void onPriceSet() {
    }

    /**
     * Returns "0" for an empty field, so callers and the step methods never see an empty string.
     */
    public String getProtectPrice() {
        String protectPrice = protectPriceEdit.getText().toString();
        return TextUtils.isEmpty(protectPrice) ? "0" : protectPrice;
    }

    public String getSjwtType() {
        return sjwtTextView.getText().toString();
    }

    /**
     * Returns 0 for an empty or unparsable field, so callers cannot tell an entered zero from
     * invalid text.
     */
    public int getTradeAmount() {
        if (TextUtils.isEmpty(amountEdit.getText().toString())) {
            return 0;
        } else {
            try {
                return Integer.parseInt(amountEdit.getText().toString());
            } catch (NumberFormatException e) {
                L.log(TAG, "NumberFormatException:getTradeAmount:" +
                        amountEdit.getText().toString());
                return 0;
            }
        }
    }

    /**
     * Returns 0f for an empty or unparsable field, the same convention as getTradeAmount.
     */
    public float getTradePrice() {
        if (TextUtils.isEmpty(priceEdit.getText().toString())) {
            return 0f;
        } else {
            try {
                return Float.parseFloat(priceEdit.getText().toString());
            } catch (NumberFormatException e) {
                L.log(TAG, "NumberFormatException:getTradePrice:" +
                        priceEdit.getText().toString());
                return 0f;
            }
        }
    }

    public TextView getTvAvaiableAmount() {
        return availableAmountView;
    }

    public TextView getmTvSjwtTextView() {
        return sjwtTextView;
    }

    /**
     * Dispatches by view id. Ids not listed, and taps on the sjwt label while no sjwt listener is
     * set, do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_price_lower) {
            lowerPrice();
        } else if (view.getId() == R.id.tv_price_plus) {
            raisePrice();
        } else if (view.getId() == R.id.tv_amount_lower) {
            lowerAmount();
        } else if (view.getId() == R.id.tv_protect_price_plus) {
            raiseProtectPrice();
        } else if (view.getId() == R.id.tv_protect_price_lower) {
            lowerProtectPrice();
        } else if (view.getId() == R.id.tv_amount_plus) {
            raiseAmount();
        } else if (view.getId() == R.id.tv_sub_dt) {
            L.log(TAG, "tv_sub_dt");
            fillPriceFromDt();
        } else if (view.getId() == R.id.tv_sub_zt) {
            fillPriceFromZt();
        } else if (view.getId() == R.id.tv_acmount_all) {
            applyRatio("all");
        } else if (view.getId() == R.id.tv_acmount_half) {
            applyRatio("half");
        } else if (view.getId() == R.id.tv_acmount_one_third) {
            applyRatio("third");
        } else if (view.getId() == R.id.tv_acmount_quarter) {
            applyRatio("quarter");
        } else if (view.getId() == R.id.tv_sjwt) {
            if (sjwtTextClickedListener != null) {
                sjwtTextClickedListener.onSjwtTextClicked();
            }
        }
    }

    /**
     * Replaces the amount field's filters but does not update amountMaxLength.
     */
    public void setAmountMaxLength(int maxLength) {
        setEditMaxLength(amountEdit, maxLength);
    }

    /**
     * Values below 1 are ignored and keep the previous unit, which keeps the ratio divisions
     * valid.
     */
    public void setAmountUnit(int amountUnit) {
        if (amountUnit < 1) return;
        this.amountUnit = amountUnit;
    }

    /**
     * Sets the bound-style prefixes whatever tradeType holds, so a later setTradeType or
     * setPriceDT overwrites these texts.
     */
    public void setCHAR() {
        dtTextView.setText("下限:0.00");
        ztTextView.setText("上限:0.00");
    }

    public void setEditAmountChangedListener(editAmountChangedListener lis) {
        this.amountChangedListener = lis;
    }

    public void setEditPriceChangedListener(editPriceChangedListener lis) {
        this.priceChangedListener = lis;
    }

    /**
     * Both modes keep the dt and zt row visible. The true mode hides the subtract row and shows
     * the sjwt label and current price; false does the reverse.
     */
    public void setPirceType(boolean isDoubleView) {
        if (isDoubleView) {
            subtractLayout.setVisibility(GONE);
            dtZtLayout.setVisibility(VISIBLE);
            sjwtTextView.setVisibility(VISIBLE);
            priceNowView.setVisibility(VISIBLE);
        } else {
            subtractLayout.setVisibility(VISIBLE);
            dtZtLayout.setVisibility(VISIBLE);
            sjwtTextView.setVisibility(GONE);
            priceNowView.setVisibility(GONE);
        }

    }

    /**
     * Passing true hides the position and amount rows and switches the amount step to 1000; false
     * shows them and restores 100.
     */
    public void setPostionViewVisiable(boolean isShow) {
        positionLayout.setVisibility(isShow ? GONE : VISIBLE);
        amountLayout.setVisibility(isShow ? GONE : VISIBLE);
        setAmountUnit(isShow ? 1000 : 100);
    }

    /**
     * Formats the limit with priceDots, so setPriceDots should run first, as setStockInfo does.
     * Zero shows "----", which fillPriceFromDt later refuses to copy.
     */
    public void setPriceDT(long priceDT, Context context) {
        if (priceDT != 0) {
            // The long is narrowed to int before formatting, so values outside the int range wrap.
            priceDtText = NumConverter.format((int) priceDT, priceDots, priceDots);
            if (isNewTradeType()) {
                dtTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_down_new), priceDtText));
            } else {
                dtTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_down), priceDtText));
            }
        } else {
            if (isNewTradeType()) {
                dtTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_down_new), "----"));
            } else {
                dtTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_down),
                        "----"));
            }
        }

    }

    /**
     * Decimals below 1 leave both priceDots and isGzggPrice unchanged, so a stock reporting 0
     * keeps the previous stock's precision.
     */
    public void setPriceDots(StockInfo stockInfo) {
        if (stockInfo == null) return;
        if (stockInfo.decimals >= 1) {
            priceDots = stockInfo.decimals;
            isGzggPrice = GZGGTradeUtil.Companion.isGzggStock(stockInfo);
        }
    }

    public void setPriceMaxLength(int maxLength) {
        setEditMaxLength(priceEdit, maxLength);
    }

    /**
     * Zero leaves the previous text in place. The Context argument is not used.
     */
    public void setPriceNow(int priceNow, Context context) {
        if (priceNow != 0)
            TextDifColorUtils.setPriceText(priceNowView, NumConverter.format(priceNow, priceDots, priceDots));
    }

    /**
     * Same rules as setPriceDT, for the zt label.
     */
    public void setPriceZT(long priceZT, Context context) {
        if (priceZT != 0) {
            priceZtText = NumConverter.format((int) priceZT, priceDots, priceDots);
            if (isNewTradeType()) {
                ztTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_up_new), priceZtText));
            } else {
                ztTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_up), priceZtText));
            }
        } else {
            if (isNewTradeType()) {
                ztTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_up_new),
                         "----"));
            } else {
                ztTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_up),
                        "----"));
            }
        }
    }

    /**
     * Zero clears the field; any other value is narrowed to int and formatted with priceDots.
     */
    public void setProtectPrice(long protectPrice) {
        if (protectPrice != 0) {
            String plotectPriceText = NumConverter.format((int) protectPrice, priceDots, priceDots);
            protectPriceEdit.setText(plotectPriceText);
            protectPriceEdit.setSelection(protectPriceEdit.getText().toString().length());
        } else {
            protectPriceEdit.setText("");
        }
    }

    public void setSjwtTextClickedListener(sjwtTextClickedListener sjwtLis) {
        this.sjwtTextClickedListener = sjwtLis;
    }

    public void setSjwtType(String stringSjwt) {
        if (!TextUtils.isEmpty(stringSjwt)) {
            sjwtTextView.setText(stringSjwt);
        }
    }

    /**
     * setPriceDots runs first so every price formatted below uses this stock's decimals. A null
     * stock leaves the view unchanged.
     */
    public void setStockInfo(StockInfo stockInfo, int type) {
        L.log(TAG, "setStockInfo");
        if (stockInfo == null) return;
        setPriceDots(stockInfo);
        // These four types take the first sell price; every other type takes the first buy price.
        if (type == 301 || type == 801 ||
                type == 807 || type == 1571) {
            setTradePrice(stockInfo.sellPrices[0]);
        } else {
            setTradePrice(stockInfo.buyPrices[0]);
        }
        // setTradePrice ignores 0 and keeps the field's earlier text. These fallbacks to latestPrice
        // and then preClosePrice therefore run only when the field reads as empty or zero, as it
        // does after setTradeType.
        if (getTradePrice() == 0f) {
            setTradePrice(stockInfo.latestPrice);
        }
        if (getTradePrice() == 0f) {
            setTradePrice(stockInfo.preClosePrice);
        }
        // The limits use the view's own Context rather than a passed-in one.
        setPriceDT(stockInfo.limitDownPrice, getContext());
        setPriceZT(stockInfo.limitUpPrice, getContext());
    }

    public void setTradeAmount(String amount) {
        amountEdit.setText(amount);
    }

    /**
     * An empty or null amount shows "0", so raiseAmount and computeAmountByRatio then cap at zero.
     */
    public void setTradeMaxAmount(String maxAmount, int type) {
        if (!TextUtils.isEmpty(maxAmount)) {
            TextDifColorUtils.setAmountText(availableAmountView, maxAmount, type);
        } else {
            TextDifColorUtils.setAmountText(availableAmountView, "0", type);
        }
    }

    /**
     * Zero is ignored and the previous text stays, which setStockInfo relies on for its fallbacks.
     * Other values are narrowed to int and formatted with priceDots.
     */
    public void setTradePrice(long price) {
        L.log(TAG, "setTradePrice" + price);
        if (price != 0) {
            String priceText = NumConverter.format((int) price, priceDots, priceDots);
            priceEdit.setText(priceText);
            priceEdit.setSelection(priceEdit.getText().toString().length());
            if (autoFormatPrice) {
                onPriceSet();
            }
        }
    }

    /**
     * Applies styling and hints for a trade type. The chain picks at most one of four branches,
     * and then four independent checks adjust visibility, so one type can be affected by several
     * blocks. Nothing is reset first, so changes from earlier calls persist.
     */
    public void setViewType(int tradeType) {
        // Sell-side types, including any type YaoyueTradeUtil reports as a sell type, get the blue
        // styling and the sell hints.
        if (tradeType == 302
                || tradeType == 202
                || tradeType == 205
                || tradeType == 207
                || tradeType == 140
                || tradeType == 142
                || tradeType == 114
                || tradeType == 230
                || tradeType == 182
                || tradeType == 802
                || tradeType == 804
                || tradeType == 808
                || YaoyueTradeUtil.Companion.isSellType(tradeType)
                || tradeType == 902
                || tradeType == 1103
        ) {
            availableAmountView.setText("可卖");
            priceEdit.setHint("卖出价");
            amountEdit.setHint("卖出量");
            amountRowLayout.setBackgroundResource(R.drawable.bg_rectangle_blue);
            subtractLayout.setBackgroundResource(R.drawable.bg_rectangle_blue);
            lowerPriceButton.setBackgroundResource(R.mipmap.newblue2);
            pricePlusButton.setBackgroundResource(R.mipmap.newblue);
            amountLowerButton.setBackgroundResource(R.drawable.bg_rectangle_blue);
            amountPlusButton.setBackgroundResource(R.drawable.bg_rectangle_blue);
            amountPlusButton.setBackgroundResource(R.mipmap.newblue);
            amountLowerButton.setBackgroundResource(R.mipmap.newblue2);
            lowerPriceButton.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
            pricePlusButton.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
            amountPlusButton.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
            amountLowerButton.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));

            protectPriceContainer.setBackgroundResource(R.drawable.bg_rectangle_blue);
            protectPricePlusButton.setBackgroundResource(R.mipmap.newblue);
            protectPriceLowerButton.setBackgroundResource(R.mipmap.newblue2);
            protectPricePlusButton.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
            protectPriceLowerButton.setTextColor(context.getResources().getColor(R.color.btn_blue_text_seletor));
        } else if (tradeType == 807
                || tradeType == 1102) {
            availableAmountView.setText("可买");
            priceEdit.setHint("买入价");
            amountEdit.setHint("买入量");
            amountRowLayout.setBackgroundResource(R.drawable.bg_rectangle_red);
            subtractLayout.setBackgroundResource(R.drawable.bg_rectangle_red);
            lowerPriceButton.setBackgroundResource(R.mipmap.newred2);
            pricePlusButton.setBackgroundResource(R.mipmap.newred);

            amountLowerButton.setBackgroundResource(R.drawable.bg_rectangle_red);
            amountPlusButton.setBackgroundResource(R.drawable.bg_rectangle_red);
            amountPlusButton.setBackgroundResource(R.mipmap.newred);
            amountLowerButton.setBackgroundResource(R.mipmap.newred2);
            lowerPriceButton.setTextColor(context.getResources().getColor(R.color.btn_red_text_seletor));
            pricePlusButton.setTextColor(context.getResources().getColor(R.color.btn_red_text_seletor));
            amountPlusButton.setTextColor(context.getResources().getColor(R.color.btn_red_text_seletor));
            amountLowerButton.setTextColor(context.getResources().getColor(R.color.btn_red_text_seletor));
        } else if (tradeType == 900) {
            availableAmountView.setText("可买");
            priceEdit.setHint("询价价格");
            amountEdit.setHint("询价数量");

        } else if (tradeType == 903) {
            availableAmountView.setText("可买");
            priceEdit.setHint("申购价格");
            amountEdit.setHint("申购数量");
        }
        // Hides the price step buttons; 807 and 1102 also passed the red branch above.
        if (tradeType == 807
                || tradeType == 808
                || tradeType == 1102
                || tradeType == 1103) {
            lowerPriceButton.setVisibility(GONE);
            pricePlusButton.setVisibility(GONE);
        }
        if (tradeType == 140
                || tradeType == 139
                || tradeType == 804
                || tradeType == 803) {
            // setPirceType(true) makes the current price visible, so the next line hides it again,
            // leaving only the subtract-row and sjwt changes.
            setPirceType(true);
            priceNowView.setVisibility(View.GONE);
        }
        // Overrides the price hint set above with an empty hint and shows phWtjgTextView in its
        // place.
        if (tradeType == 806
                || tradeType == 807
                || tradeType == 808
                || tradeType == 1102
                || tradeType == 1103) {
            sjwtTextView.setVisibility(View.GONE);
            priceNowView.setVisibility(View.GONE);
            priceEdit.setHint("");
            phWtjgTextView.setVisibility(View.VISIBLE);
        }
        if (tradeType == 157) {
            priceEdit.setHint("委托价格");
        }
    }

    /**
     * INVISIBLE keeps the row's space in the layout, unlike the GONE used by setDtZtVisible.
     */
    public void setZtDtMiss() {
        dtZtLayout.setVisibility(INVISIBLE);
        amountEdit.setHint("买入金额");
    }

    /**
     * Only shows the row; nothing in this class hides it again.
     */
    public void set_VOL_UNIT(String msgString) {
        volUnitLayout.setVisibility(VISIBLE);
        msgsView.setText(msgString);
    }

    /**
     * Turns a ratio key into an amount from the digits in the available-amount label. Unknown keys
     * give 0, and so do a label without digits or one too long for an int.
     */
    private int computeAmountByRatio(String ratio) {
        String availableStr = extractDigits(availableAmountView.getText().toString()).trim();
        if (TextUtils.isEmpty(availableStr)) return 0;
        double doubValue;
        int maxAmount;
        try {
            maxAmount = Integer.parseInt(availableStr);
        } catch (Exception e) {
            return 0;
        }

        if (ratio.equals("all")) {
            return maxAmount;
        }

        int calculated = 0;
        // Each share is rounded up to a whole unit: with 1250 available and unit 100, half gives
        // ceil(6.25) = 7, so 700; third gives ceil(4.17) = 5, so 500.
        if (ratio.equals("half")) {
            doubValue = Math.ceil(maxAmount / 2d / (double) amountUnit);
            calculated = (int) (doubValue * amountUnit);
        } else if (ratio.equals("third")) {
            doubValue = Math.ceil(maxAmount / 3d / (double) amountUnit);
            calculated = (int) (doubValue * amountUnit);
        } else if (ratio.equals("quarter")) {
            doubValue = Math.ceil(maxAmount / 4d / (double) amountUnit);
            calculated = (int) (doubValue * amountUnit);
        }

        // Rounding up can pass the available amount; the result is then capped at it: with 80
        // available, half gives 100 and is returned as 80.
        if (calculated >= maxAmount) {
            return maxAmount;
        }

        // With the minimum enabled, a share under minAmount is raised to it when enough is
        // available; for example 300 available, quarter gives 100, raised to a minimum of 200.
        if (minAmountEnabled) {
            if (maxAmount >= minAmount) {
                if (calculated < minAmount) {
                    return minAmount;
                }
            } else if (maxAmount < minAmount) {
                return maxAmount;
            }
        } else if (calculated % amountUnit > 0) {
            calculated = (calculated / amountUnit + 1) * amountUnit;
        }
        return calculated;
    }

    /**
     * Keeps only the characters '0' through '9' in order, dropping separators, letters and any
     * decimal point; "1,200.5" gives "12005". Null or empty input gives "".
     */
    public String extractDigits(String s) {
        if (TextUtils.isEmpty(s)) return "";
        String digits = "";
        for (int i = 0; i < s.length(); ++i) {
            if (s.charAt(i) >= '0' && s.charAt(i) <= '9') {
                digits += s.charAt(i);
            }
        }
        return digits;
    }

    /**
     * Empty or null text is ignored and the previous price stays.
     */
    public void setPriceNow(String newPrice) {
        if (!TextUtils.isEmpty(newPrice)) {
            TextDifColorUtils.setPriceText(priceNowView, newPrice);
        }
    }

    /**
     * Always writes the computed amount, so a ratio tap with nothing available sets the field to
     * "0".
     */
    public void applyRatio(String ratio) {
        int amount = computeAmountByRatio(ratio);
        amountEdit.setText(String.valueOf(amount));
        amountEdit.setSelection(amountEdit.getText().toString().length());
    }

    /**
     * Enables long mode in TextDifColorUtils only for this one update and then sets it to false,
     * not back to any earlier value.
     */
    public void setTradeMaxAmount(String maxAmount, int type, boolean islong) {
        TextDifColorUtils.setLongMode(islong);
        setTradeMaxAmount(maxAmount, type);
        TextDifColorUtils.setLongMode(false);
    }

    /**
     * Writes the text as given, without the cursor move or formatting that setProtectPrice(long)
     * applies.
     */
    public void setProtectPrice(String protectPrice) {
        protectPriceEdit.setText(protectPrice);
    }

    /**
     * Fired from onClick when the sjwt label is tapped.
     */
    public interface sjwtTextClickedListener {
        void onSjwtTextClicked();
    }

    /**
     * Receives the full amount text after each change, typed or set by code.
     */
    public interface editAmountChangedListener {
        void onAmountChanged(String newText);
    }

    /**
     * Receives the full price text after each change; protect-price changes are not reported here.
     */
    public interface editPriceChangedListener {
        void onPriceChanged(String newText);
    }

    /**
     * Only afterTextChanged does any work; it passes the whole current text to
     * priceChangedListener when one is set.
     */
    private TextWatcher priceTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (priceChangedListener != null) {
                L.log(TAG, "mEditPriceChangedListener");
                priceChangedListener.onPriceChanged(s.toString());
            }
        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
        }
    };
    /**
     * Same relay as priceTextWatcher, for the amount field.
     */
    private TextWatcher amountTextWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
            if (amountChangedListener != null) {
                L.log(TAG, "mEditAmountChangedListener");
                amountChangedListener.onAmountChanged(s.toString());
            }

        }

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
        }
    };
    /**
     * Optional; the touch listeners skip the call while it is null.
     */
    private editTouchedListener editTouchedListener;

    /**
     * Returns null when no Context is stored; the constructor always stores one.
     */
    private Drawable getPositionDrawableNew() {
        if (context != null) {
            return context.getResources().getDrawable(R.drawable.btn_postion_type_seletor_new);
        } else {
            return null;
        }
    }

    private Drawable getPositionDrawable() {
        if (context != null) {
            return context.getResources().getDrawable(R.drawable.btn_postion_type_seletor);
        } else {
            return null;
        }
    }

    /**
     * Stores the type for isNewTradeType and resets the form: both fields cleared, available
     * amount "0", and limit labels at 0.00 with the prefix style for that type.
     */
    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
        // Clearing through setText fires both watchers with empty text. It also lets
        // setStockInfo's fallbacks run, because getTradePrice then reads 0.
        priceEdit.setText("");
        amountEdit.setText("");
        TextDifColorUtils.setAmountText(availableAmountView, "0", tradeType);
        if (isNewTradeType()) {
            dtTextView.setText("下限:0.00");
            ztTextView.setText("上限:0.00");
        } else {
            dtTextView.setText("跌停:0.00");
            ztTextView.setText("涨停:0.00");
        }
    }

    /**
     * Returns false so the EditText still handles the touch itself, for focus and cursor
     * placement.
     */
    private View.OnTouchListener amountTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (editTouchedListener != null) {
                editTouchedListener.onAmountTouched((EditText)v);
            }
            return false;
        }
    };
    private View.OnTouchListener priceTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (editTouchedListener != null) {
                editTouchedListener.onPriceTouched((EditText)v);
            }
            return false;
        }
    };

    public void setEditTouchedListener(editTouchedListener editTouchedListener) {
        this.editTouchedListener = editTouchedListener;
    }

    /**
     * onPriceTouched is used for both the price and the protect-price fields; onAmountTouched only
     * for the amount field.
     */
    public interface editTouchedListener {
        void onPriceTouched(EditText editText);
        void onAmountTouched(EditText editText);

    }

    /**
     * Empty or null input is ignored, so the previous price stays.
     */
    public void setTradePrice(String price) {
        L.log(TAG, "setTradePrice" + price);
        if (!TextUtils.isEmpty(price)) {
            // Any text containing '-' is rejected, which covers the "----" placeholder and
            // negative values such as "-1.00".
            if (price.contains("-")) return;
            priceEdit.setText(price);
            priceEdit.setSelection(priceEdit.getText().toString().length());
            if (autoFormatPrice) {
                onPriceSet();
            }
        }
    }

    public void setPriceNowVisible(boolean visible) {
        priceNowView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * An empty or null value shows "----". The label string is chosen by isNewTradeType, the same
     * as in the long overload.
     */
    public void setPriceDT(String priceDT, Context context) {
        if (TextUtils.isEmpty(priceDT))
            priceDT = "----";
        if (isNewTradeType()) {
            dtTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_down_new), priceDT));
        } else {
            dtTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_down), priceDT));
        }
    }

    /**
     * Same rules as setPriceDT(String), for the zt label.
     */
    public void setPriceZT(String priceZT, Context context) {
        if (TextUtils.isEmpty(priceZT))
            priceZT = "----";
        if (isNewTradeType()) {
            ztTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_up_new), priceZT));
        } else {
            ztTextView.setText(String.format(context.getString(R.string.ql_sjwt_price_up), priceZT));
        }
    }

    /**
     * Acts only for types 210 and 218; any other type leaves every view unchanged.
     */
    public void setPirceType(int tradeType) {
        if (tradeType == 210 || tradeType == 218) {
            subtractLayout.setVisibility(GONE);
            dtZtLayout.setVisibility(VISIBLE);
            sjwtTextView.setVisibility(VISIBLE);
            priceNowView.setVisibility(GONE);
            amountEdit.setHint("过户数量");
            availableAmountView.setText("可过户数量");
        }
    }

    /**
     * Sets the row and both labels together, so a label hidden on its own earlier is shown again.
     */
    public void setDtZtVisible(boolean visible) {
        dtZtLayout.setVisibility(visible ? VISIBLE : GONE);
        ztTextView.setVisibility(visible ? VISIBLE : GONE);
        dtTextView.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * 最低购买量
     */
    public void setMinAmountEnabled(boolean enabled) {
        // Takes effect on the next lowerAmount, raiseAmount or ratio tap; the amount already in
        // the field is not rechecked.
        minAmountEnabled = enabled;
    }

    /**
     * Swaps the protect-price row with the subtract row: showing one hides the other.
     */
    public void setProtectPriceVisible(boolean visible) {
        protectPriceLayout.setVisibility(visible ? VISIBLE : GONE);
        subtractLayout.setVisibility(visible ? GONE : VISIBLE);
    }
}
