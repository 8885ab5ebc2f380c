/*
 * A ListView whose rows scroll sideways in step with a header. A drag past the touch slop is
 * locked as horizontal or vertical for the rest of the gesture, and a horizontal one moves a
 * shared offset instead of scrolling the list. The offset is applied to the header and to each
 * row's ll_group and reported to OnHVScrollListener; rows the adapter creates later must go
 * through applyOffset to match.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.gallenor.trade.R;

/**
 * 交易表格的行列表（表头另由 StickyHeadView 等给出）。横向拖动时，表头（setHeadLinearLayout）与各行的字段
 * （行中 ll_group 的第一格之后）一起横移，第一格（名称）不动；scrollMode 记下当前的拖动方向。
 */
public class HVListView extends ListView {
    public static final int SCROLL_MODE_NONE = 0;
    public static final int SCROLL_MODE_H = 1;
    public static final int SCROLL_MODE_V = 2;

    public interface OnHVScrollListener {
        void onHVScroll(int offset);
    }

    /**
     * Public so other code can see whether the current gesture was taken as a horizontal drag.
     */
    public int scrollMode = SCROLL_MODE_NONE;
    private final int touchSlop;
    private LinearLayout headLayout;
    private OnHVScrollListener hvScrollListener;
    private int scrollWidth;
    private int offset;
    private float downX;
    private float downY;
    private int downOffset;

    public HVListView(Context context) {
        this(context, null);
    }

    public HVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setHeadLinearLayout(LinearLayout headLayout) {
        this.headLayout = headLayout;
    }

    public void setOnHVScrollListener(OnHVScrollListener listener) {
        hvScrollListener = listener;
    }

    /** 可横移部分（表头各格）的总宽度。 */
    public void setScrollWidth(int scrollWidth) {
        this.scrollWidth = scrollWidth;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true during a horizontal drag takes the rest of the gesture away from the row
        // views.
        return track(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return track(ev) || super.onTouchEvent(ev);
    }

    /** 记下拖动方向；横向拖动时移动各列并吃掉事件。 */
    private boolean track(MotionEvent ev) {
        // Computed before the switch, so on ACTION_DOWN they use the previous gesture's origin,
        // which that case ignores.
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = offset;
                scrollMode = SCROLL_MODE_NONE;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Direction is decided once per gesture, by whichever axis moved more once either
                // passes the slop.
                if (scrollMode == SCROLL_MODE_NONE && Math.max(Math.abs(dx), Math.abs(dy)) > touchSlop) {
                    scrollMode = Math.abs(dx) > Math.abs(dy) ? SCROLL_MODE_H : SCROLL_MODE_V;
                }
                if (scrollMode == SCROLL_MODE_H) {
                    // Dragging left gives negative dx and a larger offset: from downOffset 100, a
                    // 60-pixel drag left asks for 160.
                    scrollColumns(downOffset - (int) dx);
                }
                return scrollMode == SCROLL_MODE_H;
            default:
                return scrollMode == SCROLL_MODE_H;
        }
    }

    private void scrollColumns(int to) {
        int visible = headLayout == null ? getWidth() : headLayout.getWidth();
        // Clamped to 0 through scrollWidth minus the visible width: with scrollWidth 1200 and a
        // 720-wide header the offset stays within 0 to 480, and a scrollWidth below the visible
        // width pins it at 0.
        offset = Math.max(0, Math.min(scrollWidth - visible, to));
        if (headLayout != null) {
            headLayout.scrollTo(offset, 0);
        }
        for (int i = 0; i < getChildCount(); i++) {
            applyOffset(getChildAt(i));
        }
        if (hvScrollListener != null) {
            hvScrollListener.onHVScroll(offset);
        }
    }

    /** 把当前的横移用到一行上（适配器给出的行都要经过这里）。 */
    public void applyOffset(View row) {
        View group = row.findViewById(R.id.ll_group);
        if (group instanceof ViewGroup && ((ViewGroup) group).getChildCount() > 0) {
            // The group scrolls by offset while its first child is shifted back by the same amount
            // and raised, so that cell stays in place and draws over the cells passing under it.
            group.scrollTo(offset, 0);
            ((ViewGroup) group).getChildAt(0).setTranslationX(offset);
            ((ViewGroup) group).getChildAt(0).setTranslationZ(1);
        }
    }
}
