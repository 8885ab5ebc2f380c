/*
 * Grid of eight labelled counts in four columns. The constructor creates every cell with a "--"
 * value and a fixed color, and setData only rewrites the text. Cells are found by child index, so
 * LABELS, COLORS and the counts array in setData must keep the same order.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.GridLayout;
import android.widget.TextView;

import com.mszq.gallenor.R;
import com.obnonia.wealth.hq.bean.RiseFallBean;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * 涨跌统计的汇总家数，四列两行：上涨、下跌、涨停、跌停，一字涨停、非一字跌停、平盘、停牌。
 */
public class RiseFallGridView extends GridLayout {
    private static final String[] LABELS = {"上涨", "下跌", "涨停", "跌停", "一字涨停", "非一字跌停", "平盘", "停牌"};
    private static final int[] COLORS = {R.color.qlColorUp, R.color.qlColorDown, R.color.qlColorUp, R.color.qlColorDown,
            R.color.qlColorUp, R.color.qlColorDown, R.color.qlColorGray, R.color.qlColorGray};

    public RiseFallGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColumnCount(4);
        for (int i = 0; i < LABELS.length; i++) {
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(SkinManager.getInstance().getColor(COLORS[i]));
            cell.setText(LABELS[i] + "\n--");
            // A weight of 1 on both the row spec and the column spec makes the four columns and
            // two rows share the space equally.
            addView(cell, new LayoutParams(spec(UNDEFINED, 1f), spec(UNDEFINED, 1f)));
        }
    }

    public void setData(RiseFallBean bean) {
        // Position i must match LABELS[i]; for example, index 5 holds naturalLimitDownCount under
        // the label "非一字跌停".
        int[] counts = {bean.riseCount, bean.fallCount, bean.limitUpCount, bean.limitDownCount,
                bean.oneWordLimitUpCount, bean.naturalLimitDownCount, bean.flatCount, bean.suspendedCount};
        for (int i = 0; i < counts.length; i++) {
            ((TextView) getChildAt(i)).setText(LABELS[i] + "\n" + counts[i]);
        }
    }
}
