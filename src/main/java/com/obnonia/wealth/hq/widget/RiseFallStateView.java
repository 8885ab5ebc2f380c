/*
 * Line chart View of limit-up, non-one-word limit-up and limit-down counts over time, in day or
 * month mode. setRiseFallData and clear replace the data and redraw. setDayMode resets the
 * horizontal scale to 240 slots and drops the bottom labels. In month mode, setMinuteCount and
 * setBtmIndex must therefore be called after setDayMode, and neither of them redraws by itself. x
 * and y map a point index and a count to pixels, and onTouchEvent applies the x mapping in reverse
 * to report the nearest point.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.mszq.gallenor.R;
import com.obnonia.wealth.hq.bean.RiseFallData;
import com.obnonia.wealth.hq.bean.RiseFallInfo;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * 涨跌停家数走势：涨停、非一字涨停、跌停三条线。日模式横轴为一个交易日的 240 分钟，底部标 09:30、
 * 11:30/13:00、15:00；月模式横轴为 setMinuteCount 个间隔，底部标 setBtmIndex 所指各点的日期。
 * 按住时把所指的点告诉 OnCurShowListener。
 */
public class RiseFallStateView extends View {
    private static final int DAY_MINUTES = 240;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RiseFallData data = new RiseFallData();
    private boolean dayMode = true;
    /**
     * Number of intervals across the width: x(minuteCount) is the right edge, and with 240 the
     * point at index 120 lies at half the width.
     */
    private int minuteCount = DAY_MINUTES;
    private int[] btmIndex = new int[0];
    private OnCurShowListener onCurShowListener;

    public interface OnCurShowListener {
        /** isShow 为 false 时松开了；y 为所指点涨停线的纵坐标 */
        void onCurShow(boolean isShow, float y, int index);
    }

    public RiseFallStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        paint.setTextSize(11 * getResources().getDisplayMetrics().density);
    }

    public void setOnCurShowListener(OnCurShowListener listener) {
        onCurShowListener = listener;
    }

    public void setDayMode(boolean dayMode) {
        this.dayMode = dayMode;
        minuteCount = DAY_MINUTES;
        btmIndex = new int[0];
        invalidate();
    }

    public void clear() {
        data = new RiseFallData();
        invalidate();
    }

    public void setRiseFallData(RiseFallData data) {
        this.data = data;
        invalidate();
    }

    public void setMinuteCount(int minuteCount) {
        this.minuteCount = minuteCount;
    }

    public void setBtmIndex(int[] btmIndex) {
        this.btmIndex = btmIndex;
    }

    private float x(int index) {
        // Math.max keeps a zero minuteCount from dividing by zero.
        return getWidth() * index / (float) Math.max(1, minuteCount);
    }

    private float y(int count, int max) {
        // 1.5 text lines at the bottom are kept for labels, and the highest count reaches 90% of
        // the rest. Example: bottom 300, max 50 and count 25 give y 165.
        float bottom = getHeight() - paint.getTextSize() * 1.5f;
        return bottom - bottom * 0.9f * count / max;
    }

    /**
     * Only limit-up and limit-down counts set the scale, and the result is at least 1.
     * naturalLimitUpCount is not part of it.
     */
    private int max() {
        int max = 1;
        for (RiseFallInfo info : data.list) {
            max = Math.max(max, Math.max(info.limitUpCount, info.limitDownCount));
        }
        return max;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int max = max();
        int[] colors = {R.color.qlColorUp, R.color.qlColorYellow, R.color.qlColorDown};
        // The color order matches the line numbers in count(): 0 is limit up, 1 non-one-word limit
        // up and 2 limit down.
        for (int line = 0; line < colors.length; line++) {
            paint.setColor(SkinManager.getInstance().getColor(colors[line]));
            // Each segment joins two consecutive points, so a single point draws nothing.
            for (int i = 1; i < data.list.size(); i++) {
                canvas.drawLine(x(i - 1), y(count(data.list.get(i - 1), line), max), x(i), y(count(data.list.get(i), line), max), paint);
            }
        }
        paint.setColor(SkinManager.getInstance().getColor(R.color.qlColorGray));
        float baseline = getHeight() - paint.getTextSize() / 3;
        if (dayMode) {
            paint.setTextAlign(Paint.Align.LEFT);
            canvas.drawText("09:30", 0, baseline, paint);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("11:30/13:00", getWidth() / 2f, baseline, paint);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText("15:00", getWidth(), baseline, paint);
        } else {
            for (int index : btmIndex) {
                // Label indices beyond the loaded data are skipped. The first label is
                // left-aligned and a label at minuteCount right-aligned, so neither is clipped.
                if (index < data.list.size()) {
                    paint.setTextAlign(index == 0 ? Paint.Align.LEFT : index == minuteCount ? Paint.Align.RIGHT : Paint.Align.CENTER);
                    canvas.drawText(data.list.get(index).time, x(index), baseline, paint);
                }
            }
        }
    }

    private static int count(RiseFallInfo info, int line) {
        return line == 0 ? info.limitUpCount : line == 1 ? info.naturalLimitUpCount : info.limitDownCount;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (onCurShowListener == null || data.list.isEmpty()) {
            return false;
        }
        // Reverses x(). Example: width 480, minuteCount 240 and a touch at x 241 give round(120.5)
        // = 121, which is then clamped to the last loaded point, e.g. 99 when 100 points are
        // loaded.
        int index = Math.max(0, Math.min(data.list.size() - 1, Math.round(event.getX() * minuteCount / Math.max(1, getWidth()))));
        // Lifting the finger or a cancelled gesture reports isShow false. Every other action, such
        // as a move, keeps the marker shown.
        boolean show = event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL;
        onCurShowListener.onCurShow(show, y(data.list.get(index).limitUpCount, max()), index);
        // Returning true keeps the rest of the gesture coming to this view. That happens only when
        // a listener is set and data is loaded.
        return true;
    }
}
