/*
 * Draws a small intraday chart for one stock. setTrendData copies the points and the previous
 * close from a SelfGridBean and redraws. onDraw then scales the price line and the average line
 * against one range that is symmetric about that close. Colours are fetched from SkinManager on
 * every draw, so they follow the current skin.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.gallenor.base.router.hqimpl.TrendInfo;
import com.mszq.gallenor.R;
import com.obnonia.wealth.hq.bean.SelfGridBean;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分时走势图：横轴为一个交易日的 241 分钟，纵轴以昨收为中线、上下对称；价格线按最新价相对昨收着涨跌色，
 * 另画均价线与昨收线。
 */
public class SelfTrendView extends View {
    /**
     * There are 241 x positions from the left edge (point 0) to the right edge (point 240). A day
     * with fewer points fills only the left part of the width.
     */
    private static final int MINUTES = 241;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<TrendInfo> trendList = new ArrayList<>();
    private long preClose;

    public SelfTrendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke width equals the display density, which is 1 dp.
        paint.setStrokeWidth(getResources().getDisplayMetrics().density);
    }

    public void setTrendData(SelfGridBean bean) {
        // The list is copied, so later changes to bean.trendList do not change what is drawn.
        trendList = new ArrayList<>(bean.trendList);
        // A missing stockInfo leaves preClose at 0, and onDraw then stops after the centre line.
        preClose = bean.stockInfo == null ? 0 : bean.stockInfo.preClosePrice;
        invalidate();
    }

    public List<TrendInfo> getTrendList() {
        return trendList;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        paint.setColor(SkinManager.getInstance().getColor(R.color.qlColorGray));
        canvas.drawLine(0, mid, getWidth(), mid, paint);
        // Without points or a previous close there is nothing to scale against, so only the grey
        // centre line is drawn.
        if (trendList.isEmpty() || preClose == 0) {
            return;
        }
        // The range starts at 1, so a flat day with every value equal to preClose does not divide
        // by zero in line(). Example: preClose 1000, prices 990 to 1030 and averages up to 1015
        // give range 30.
        long range = 1;
        for (TrendInfo info : trendList) {
            range = Math.max(range, Math.max(Math.abs(info.price - preClose), Math.abs(info.avgPrice - preClose)));
        }
        long last = trendList.get(trendList.size() - 1).price;
        // The last point decides the colour: up colour above the close, down colour below it, main
        // text colour when equal.
        int color = last > preClose ? R.color.qlColorUp : last < preClose ? R.color.qlColorDown : R.color.qlColorTextmain;
        paint.setColor(SkinManager.getInstance().getColor(color));
        canvas.drawPath(line(trendList, false, mid, range), paint);
        paint.setColor(SkinManager.getInstance().getColor(R.color.qlColorYellow));
        canvas.drawPath(line(trendList, true, mid, range), paint);
    }

    private Path line(List<TrendInfo> points, boolean average, float mid, long range) {
        Path path = new Path();
        float step = getWidth() / (float) (MINUTES - 1);
        for (int i = 0; i < points.size(); i++) {
            long value = average ? points.get(i).avgPrice : points.get(i).price;
            // preClose + range maps to y = 1 and preClose - range maps to y = 2*mid - 1, which
            // keeps a one-pixel margin. Example: height 100 gives mid 50; with range 30, a value
            // 15 above the close gives y = 50 - 15*49/30 = 25.5.
            float y = mid - (value - preClose) * (mid - 1) / range;
            if (i == 0) {
                path.moveTo(0, y);
            } else {
                path.lineTo(i * step, y);
            }
        }
        return path;
    }
}
