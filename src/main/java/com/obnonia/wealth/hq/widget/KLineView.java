/*
 * Custom View that draws a daily candlestick chart. setData keeps the bars, takes the last
 * VISIBLE_COUNT of them as the window beginning at start, and computes each open moving average
 * and the BIAS series for that window. onDraw only reads these fields. The top 70% of the height
 * holds candles and MA paths scaled to the window's high-low range. The rest holds the two BIAS
 * lines, scaled symmetrically around a middle line. getMaLines, getBias and getBiasMa6 expose the
 * same computed values.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.utils.NumConverter;
import com.mszq.gallenor.R;
import com.obnonia.wealth.hq.bean.KLineInfo;
import com.obnonia.wealth.hq.bean.jsonbean.KlineSetInfo;
import com.obnonia.wealth.hq.chart.model.BIASModel;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 日 K 线图：上部为最近 VISIBLE_COUNT 根 K 线（涨色空心、跌色实心）与均线设置（KlineSetInfo）中打开的各条均线，
 * 下部为 BIAS(6) 与其 6 日均线（BIASModel）。均线在不足其天数的 K 线上没有值。
 */
public class KLineView extends View {
    /**
     * Also fixes the slot width, so a window with fewer bars fills only the left part of the view;
     * for example, 20 bars take the left third.
     */
    public static final int VISIBLE_COUNT = 60;
    /**
     * MA lines cycle through these colors in order. The BIAS line and its average use the first
     * two.
     */
    private static final int[] LINE_COLORS = {R.color.qlColorYellow, R.color.qlColorTitle, R.color.qlColorDown, R.color.qlColorGray, R.color.qlColorUp};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<KLineInfo> bars = new ArrayList<>();
    /**
     * Index in bars of the first visible bar. The window always runs from here to the end of the
     * list.
     */
    private int start;
    private int decimals;
    /**
     * Keeps the order of setInfo.averageInfos, so line colors and the legend follow the configured
     * order. A repeated period overwrites the earlier value but keeps the earlier position.
     */
    private final Map<Integer, float[]> maLines = new LinkedHashMap<>();
    private List<Float> bias = new ArrayList<>();
    private List<Float> biasMa6 = new ArrayList<>();

    public KLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
    }

    public void setData(List<KLineInfo> bars, StockInfo stockInfo, KlineSetInfo setInfo) {
        this.bars = bars;
        decimals = stockInfo.decimals;
        // Example: 100 bars give start 40 and count 60. 30 bars give start 0 and count 30.
        start = Math.max(0, bars.size() - VISIBLE_COUNT);
        int count = bars.size() - start;
        maLines.clear();
        for (KlineSetInfo.AverageInfo average : setInfo.averageInfos) {
            // Closed averages are skipped, and so are periods of zero or less, which would
            // otherwise divide by zero in movingAverage.
            if (average.isOpen && average.dayPeriod > 0) {
                maLines.put(average.dayPeriod, movingAverage(average.dayPeriod, count));
            }
        }
        bias = BIASModel.computeBias(start, count, bars, 6, stockInfo);
        biasMa6 = BIASModel.computeBiasMa6(start, count, bars, stockInfo);
        invalidate();
    }

    /** 显示的各根 K 线上的 period 日均线（收盘价平均）。 */
    private float[] movingAverage(int period, int count) {
        float[] values = new float[count];
        for (int i = 0; i < count; i++) {
            int end = start + i;
            // The average uses bars from before the window, so it is NaN only when fewer than
            // period bars exist in the whole list up to end. For example, with period 5, end 3
            // gives NaN and end 4 averages bars 0 to 4.
            if (end < period - 1) {
                values[i] = Float.NaN;
                continue;
            }
            long sum = 0;
            for (int k = end - period + 1; k <= end; k++) {
                sum += bars.get(k).close;
            }
            // The value stays in the same raw units as close. The legend later formats it with
            // decimals.
            values[i] = sum / (float) period;
        }
        return values;
    }

    /** 各条打开的均线：天数 → 显示的各根 K 线上的值。 */
    public Map<Integer, float[]> getMaLines() {
        return maLines;
    }

    public List<Float> getBias() {
        return bias;
    }

    public List<Float> getBiasMa6() {
        return biasMa6;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = bars.size() - start;
        // With no bars nothing is drawn, and the legend below can safely read the last array
        // element.
        if (count <= 0) {
            return;
        }
        // A line height reserved above the candles and as the gap before the BIAS panel.
        float text = paint.getTextSize() * 1.3f;
        float mainBottom = getHeight() * 0.7f;
        float step = getWidth() / (float) VISIBLE_COUNT;
        float high = -Float.MAX_VALUE;
        float low = Float.MAX_VALUE;
        for (int i = start; i < bars.size(); i++) {
            high = Math.max(high, bars.get(i).high);
            low = Math.min(low, bars.get(i).low);
        }
        // Math.max guards against a window where high equals low. Example: mainBottom 280, text
        // 40, high 1100, low 1000 give 2.4 px per unit, so a price of 1050 sits at y 160.
        float scale = (mainBottom - text) / Math.max(1, high - low);
        for (int i = 0; i < count; i++) {
            KLineInfo bar = bars.get(start + i);
            // An unchanged close counts as up and is drawn hollow in the rising color.
            boolean up = bar.close >= bar.open;
            paint.setColor(SkinManager.getInstance().getColor(up ? R.color.qlColorUp : R.color.qlColorDown));
            paint.setStyle(up ? Paint.Style.STROKE : Paint.Style.FILL);
            float x = i * step + step / 2;
            canvas.drawLine(x, mainBottom - (bar.high - low) * scale, x, mainBottom - (bar.low - low) * scale, paint);
            float top = mainBottom - (Math.max(bar.open, bar.close) - low) * scale;
            float bottom = mainBottom - (Math.min(bar.open, bar.close) - low) * scale;
            // The body is at least 1 px tall, so a bar whose open equals its close stays visible.
            canvas.drawRect(i * step + step / 5, top, (i + 1) * step - step / 5, Math.max(bottom, top + 1), paint);
        }
        paint.setStyle(Paint.Style.STROKE);
        StringBuilder legend = new StringBuilder();
        int line = 0;
        for (Map.Entry<Integer, float[]> e : maLines.entrySet()) {
            paint.setColor(SkinManager.getInstance().getColor(LINE_COLORS[line++ % LINE_COLORS.length]));
            float[] values = e.getValue();
            Path path = new Path();
            boolean started = false;
            for (int i = 0; i < values.length; i++) {
                // NaN points before an average has enough bars are skipped. The path begins at the
                // first defined point.
                if (Float.isNaN(values[i])) {
                    continue;
                }
                float y = mainBottom - (values[i] - low) * scale;
                if (started) {
                    path.lineTo(i * step + step / 2, y);
                } else {
                    path.moveTo(i * step + step / 2, y);
                    started = true;
                }
            }
            canvas.drawPath(path, paint);
            // The legend shows each line's value on the last visible bar, or "--" when that value
            // is undefined.
            float last = values[values.length - 1];
            legend.append("MA").append(e.getKey()).append(' ')
                    .append(Float.isNaN(last) ? "--" : NumConverter.format(Math.round(last), decimals, decimals)).append("  ");
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
        canvas.drawText(legend.toString(), 0, paint.getTextSize(), paint);
        // The BIAS panel starts one text line below the candles, and its label sits in that gap.
        drawBias(canvas, mainBottom + text, getHeight(), step);
    }

    private void drawBias(Canvas canvas, float top, float bottom, float step) {
        // Starting at 0.01 keeps the scale finite when every value is zero.
        float max = 0.01f;
        for (int i = 0; i < bias.size(); i++) {
            // Where biasMa6 is shorter than bias, the missing points count as 0 for scaling.
            max = Math.max(max, Math.max(Math.abs(bias.get(i)), i < biasMa6.size() ? Math.abs(biasMa6.get(i)) : 0));
        }
        float mid = (top + bottom) / 2;
        // Half the panel height maps to the largest absolute value, so +max touches top, -max
        // touches bottom and 0 lies on mid.
        float scale = (bottom - top) / 2 / max;
        List<List<Float>> lines = new ArrayList<>();
        lines.add(bias);
        lines.add(biasMa6);
        paint.setStyle(Paint.Style.STROKE);
        for (int l = 0; l < lines.size(); l++) {
            paint.setColor(SkinManager.getInstance().getColor(LINE_COLORS[l]));
            Path path = new Path();
            for (int i = 0; i < lines.get(l).size(); i++) {
                float y = mid - lines.get(l).get(i) * scale;
                if (i == 0) {
                    path.moveTo(step / 2, y);
                } else {
                    path.lineTo(i * step + step / 2, y);
                }
            }
            canvas.drawPath(path, paint);
        }
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
        // The label shows the latest BIAS and MA6 values to two decimals, or only the title when
        // there is no BIAS data.
        String text = bias.isEmpty() ? "BIAS(6)" : String.format("BIAS(6) %.2f  MA6 %.2f", bias.get(bias.size() - 1), biasMa6.get(biasMa6.size() - 1));
        canvas.drawText(text, 0, top - paint.getTextSize() / 3, paint);
    }
}
