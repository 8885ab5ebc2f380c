/*
 * Inflates a layout with a price field, an amount field, minus and plus buttons and two
 * available-quantity labels, and wires them together. The buttons change the amount by unit
 * through step, which writes the result back into the amount field. Every change to that field,
 * whether typed, stepped or cleared, reaches the IEditTextWatcher from afterTextChanged. The trade
 * type code decides whether the price field is shown and which colour the available amount uses.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenor.trade.R;

import java.math.BigDecimal;

/**
 * 金额 / 数量输入：价格行（认购 151 时才显示）、数量行（"-" "+" 按单位增减）、可用文字与可用数量。
 * 数量每变一次交给 IEditTextWatcher。
 */
public class TradeAmountView extends LinearLayout {
    private final EditText priceEdit;
    private final EditText amountEdit;
    private final TextView availableText;
    private final TextView availableAmount;
    /**
     * Amount added or removed per button press; replaced through setAmountUnit.
     */
    private BigDecimal unit = BigDecimal.ONE;
    private IEditTextWatcher watcher;

    public TradeAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ql_view_trade_amount, this);
        priceEdit = findViewById(R.id.et_trade_price);
        amountEdit = findViewById(R.id.et_trade_amount);
        availableText = findViewById(R.id.tv_available_text);
        availableAmount = findViewById(R.id.tv_available_amount);
        findViewById(R.id.tv_amount_minus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(unit.negate());
            }
        });
        findViewById(R.id.tv_amount_plus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                step(unit);
            }
        });
        amountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (watcher != null) {
                    watcher.onTextChanged(s.toString());
                }
            }
        });
    }

    /** 数量加 delta，不小于 0；不是数字时从 0 起。 */
    private void step(BigDecimal delta) {
        BigDecimal amount;
        try {
            // An empty or non-numeric field throws here, and the step then starts from zero.
            amount = new BigDecimal(getAmount().trim());
        } catch (NumberFormatException e) {
            amount = BigDecimal.ZERO;
        }
        // Example with unit 100: "250" minus gives 150, "50" minus gives 0 rather than -50, and
        // "abc" plus gives 100.
        amount = amount.add(delta).max(BigDecimal.ZERO);
        amountEdit.setText(amount.toPlainString());
        // Puts the caret after the new text so further typing appends.
        amountEdit.setSelection(amountEdit.getText().length());
    }

    public String getAmount() {
        return amountEdit.getText().toString();
    }

    public String getPrice() {
        return priceEdit.getText().toString();
    }

    public void setPrice(String price) {
        priceEdit.setText(price);
    }

    public void clear() {
        priceEdit.setText("");
        // Clearing the amount also notifies the watcher with an empty string.
        amountEdit.setText("");
    }

    public void setAvailableAmount(String amount) {
        availableAmount.setText(amount);
    }

    public void setAvailableText(String text) {
        availableText.setText(text);
    }

    public void setAmountHint(String hint) {
        amountEdit.setHint(hint);
    }

    /** "-" "+" 每次增减的单位，如 "100"。 */
    public void setAmountUnit(String unit) {
        // An empty string falls back to 1. Any other text must parse as a number, or BigDecimal
        // throws NumberFormatException.
        this.unit = TextUtils.isEmpty(unit) ? BigDecimal.ONE : new BigDecimal(unit);
    }

    /** 认购（151）要填价格：显示价格行；其余类别不填价格。 */
    public void setPriceEditHint(int tradeType) {
        // Only type 151 shows the price field and sets its hint; every other type hides it and
        // clears the hint.
        priceEdit.setVisibility(tradeType == 151 ? VISIBLE : GONE);
        priceEdit.setHint(tradeType == 151 ? "认购价格" : "");
    }

    /** 赎回（150）为卖方向，可用数量用蓝色，其余红色。 */
    public void setBScolor(int tradeType) {
        availableAmount.setTextColor(ContextCompat.getColor(getContext(), tradeType == 150 ? R.color.qlColorTextBlue : R.color.qlColorUp));
    }

    public void setEditTextWatcher(IEditTextWatcher watcher) {
        this.watcher = watcher;
    }

    public interface IEditTextWatcher {
        void onTextChanged(String text);
    }
}
