/*
 * Edit text for a price that reports every text change to an IPriceViewWatcher. The callback
 * carries no value, so the current text must be read through getPrice.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

/**
 * 只有价格的输入框；价格每变一次告诉 IPriceViewWatcher。
 */
public class TradeOnlyPriceView extends AppCompatEditText {
    /**
     * Null until setPriceViewWatcher is called; edits before that are not reported.
     */
    private IPriceViewWatcher watcher;

    public TradeOnlyPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit, including the one made by clear, and only when a watcher
                // is set.
                if (watcher != null) {
                    watcher.onPriceChanged();
                }
            }
        });
    }

    public String getPrice() {
        return getText().toString();
    }

    public void clear() {
        setText("");
    }

    public void setPriceHint(String hint) {
        setHint(hint);
    }

    public void setPriceViewWatcher(IPriceViewWatcher watcher) {
        this.watcher = watcher;
    }

    public interface IPriceViewWatcher {
        void onPriceChanged();
    }
}
