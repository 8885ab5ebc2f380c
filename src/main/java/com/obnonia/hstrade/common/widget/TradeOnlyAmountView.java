/*
 * Wraps an edit text with amount-named accessors: setAmount and clear write the text, and
 * getAmount reads it back as a string.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * 只有数量的输入框（如由金额算出的质押数量，也可改）。
 */
public class TradeOnlyAmountView extends AppCompatEditText {

    public TradeOnlyAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAmount(String amount) {
        setText(amount);
    }

    public String getAmount() {
        return getText().toString();
    }

    public void clear() {
        setText("");
    }
}
