/*
 * Stacks its children top to bottom; the constructor forces vertical orientation whatever the
 * layout attributes set.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * 买卖页的竖向布局：上方分时与五档、下单面板，表头与持仓表在下。
 */
public class StickyNavLayout extends LinearLayout {

    public StickyNavLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
