/*
 * Single-line text view that refits after each layout and each text change. It shrinks the text
 * size one pixel at a time, starting from the size it was created with, until the text fits the
 * inner width or the size reaches half of that start.
 */
package com.obnonia.hstrade.common.widget.autotv;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 单行文字，放不下时缩小字号（最小为原字号的一半）直到放得下。
 */
public class AutofitTextView extends TextView {
    private final float maxTextSize;

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        maxTextSize = getTextSize();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        fit();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        fit();
    }

    private void fit() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Also covers calls from TextView's own constructor, which run before maxTextSize is
        // assigned and so still see 0.
        if (width <= 0 || maxTextSize == 0) {
            return;
        }
        float size = maxTextSize;
        // Restarting from the full size on every call lets text that has become shorter grow back.
        getPaint().setTextSize(size);
        while (size > maxTextSize / 2 && getPaint().measureText(getText().toString()) > width) {
            size -= 1;
            getPaint().setTextSize(size);
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }
}
