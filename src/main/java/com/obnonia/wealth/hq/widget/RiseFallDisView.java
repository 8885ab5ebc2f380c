/*
 * Bar chart View of counts per price-change bucket. setData replaces the counts and redraws.
 * onDraw scales every bar against the largest count and colors it by its position relative to the
 * flat bucket index from RiseFallCfgManager.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.mszq.gallenor.R;
import com.obnonia.wealth.hq.newlogin.RiseFallCfgManager;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * 涨跌分布柱状图：从涨停到跌停每个区间一根柱，高度按家数，柱上写家数；平盘之前为涨色，之后为跌色。
 */
public class RiseFallDisView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int[] data = new int[0];

    public RiseFallDisView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setData(int[] data) {
        this.data = data;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Starting at 1 avoids dividing by zero: all-zero data draws zero-height bars labelled 0.
        int max = 1;
        for (int count : data) {
            max = Math.max(max, count);
        }
        // Empty data gives one full-width slot, and the loop below draws nothing.
        float slot = getWidth() / (float) Math.max(1, data.length);
        float top = paint.getTextSize() * 1.5f;
        int flat = RiseFallCfgManager.getInstance().getFlatIndex();
        for (int i = 0; i < data.length; i++) {
            // Buckets before the flat index get the rising color, those after it the falling
            // color, and the flat bucket itself gray.
            int color = i < flat ? R.color.qlColorUp : i > flat ? R.color.qlColorDown : R.color.qlColorGray;
            paint.setColor(SkinManager.getInstance().getColor(color));
            // Example: height 300, top 54 and a count of 50 out of a maximum of 100 give barTop
            // 177. The count label is drawn just above that.
            float barTop = getHeight() - (getHeight() - top) * data[i] / max;
            canvas.drawRect(i * slot + slot / 5, barTop, (i + 1) * slot - slot / 5, getHeight(), paint);
            canvas.drawText(String.valueOf(data[i]), i * slot + slot / 2, barTop - paint.getTextSize() / 3, paint);
        }
    }
}
