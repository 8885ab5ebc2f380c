package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 交易表格的行列表（表头另由 StickyHeadView 等给出）。
 */
public class HVListView extends ListView {

    public HVListView(Context context) {
        super(context);
    }

    public HVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
