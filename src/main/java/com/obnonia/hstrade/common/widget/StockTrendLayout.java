/*
 * Always draws a horizontal middle line standing for the previous close. Once a StockInfo with a
 * non-zero close and trend points are present, it also joins the points into a polyline. Each
 * point takes one slot of a width split into 240 slots. Its height is its distance from the
 * previous close, scaled by the largest such distance, so the day's extreme touches the top or
 * bottom edge.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.TrendData;
import com.gallenor.base.router.hqimpl.TrendInfo;
import com.gallenor.trade.R;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * 当日分时（行情功能 33）：横轴是 240 分钟的交易时段，纵轴以昨收为中线、上下按当日最大偏离缩放；画成交价一条线与昨收线。
 */
public class StockTrendLayout extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<TrendInfo> points = new ArrayList<>();
    private StockInfo stockInfo;

    public StockTrendLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2);
    }

    public void setTrendData(TrendData trendData, StockInfo stockInfo) {
        // Copies the points, so later changes to the trend list do not alter what is drawn.
        points = new ArrayList<>(trendData.trendList);
        this.stockInfo = stockInfo;
        invalidate();
    }

    /** 清空走势。 */
    public void clear() {
        points = new ArrayList<>();
        invalidate();
    }

    public void setStockInfo(StockInfo stockInfo) {
        this.stockInfo = stockInfo;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float mid = getHeight() / 2f;
        paint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTextHint));
        canvas.drawLine(0, mid, getWidth(), mid, paint);
        // Without a previous close there is nothing to measure against, so only the middle line is
        // drawn.
        if (stockInfo == null || stockInfo.preClosePrice == 0 || points.isEmpty()) {
            return;
        }
        long base = stockInfo.preClosePrice;
        // Starts at 1, so the division below never divides by zero when every price equals the
        // close.
        long range = 1;
        for (TrendInfo p : points) {
            range = Math.max(range, Math.abs(p.price - base));
        }
        paint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTextBlue));
        float step = getWidth() / 240f;
        for (int i = 1; i < points.size(); i++) {
            // Example: with close 1000 and range 20, price 1020 lands at y = 0 and price 990 at
            // mid * 1.5. A single point draws nothing, because the loop starts at 1.
            canvas.drawLine((i - 1) * step, mid - (points.get(i - 1).price - base) * mid / range,
                    i * step, mid - (points.get(i).price - base) * mid / range, paint);
        }
    }
}
