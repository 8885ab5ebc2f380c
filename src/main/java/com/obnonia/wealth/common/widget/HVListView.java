/*
 * Adds one shared horizontal offset to a ListView. handleTouch decides for each gesture whether
 * the drag is horizontal. scrollColumns clamps the offset to the range 0 to maxColumnOffset,
 * applies it to every visible row's FIELDS child and reports it to the listener. A vertical drag
 * released at the top or bottom of the list becomes a page request instead. The limit starts at 0,
 * so setMaxColumnOffset must be called before a horizontal drag can move anything.
 */
package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 横竖滚动的列表：竖向照常滚动；横向拖动时各行的字段列（tag 为 FIELDS 的子 View）一起横移。已滚到底再向上拖、
 * 已在顶再向下拖时告诉监听者翻到下一页、上一页。
 */
public class HVListView extends ListView {
    public static final String FIELDS = "fields";

    public interface OnHVScrollListener {
        void onColumnScroll(int offset);

        void onPageEnd(boolean next);
    }

    private final int touchSlop;
    private OnHVScrollListener listener;
    private int columnOffset;
    private int maxColumnOffset;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean horizontal;

    public HVListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnHVScrollListener(OnHVScrollListener listener) {
        this.listener = listener;
    }

    public void setMaxColumnOffset(int maxColumnOffset) {
        this.maxColumnOffset = Math.max(0, maxColumnOffset);
        scrollColumns(columnOffset);
    }

    public int getColumnOffset() {
        return columnOffset;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (handleTouch(ev)) {
            // A copy of the event marked ACTION_CANCEL ends the ListView's own scroll or press, so
            // the list does not move vertically while the columns slide.
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** 记下拖动；横向拖动时移动字段列并吃掉事件。 */
    private boolean handleTouch(MotionEvent ev) {
        // dx and dy are measured from the last ACTION_DOWN; on ACTION_DOWN itself they are not
        // used.
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downOffset = columnOffset;
                horizontal = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Once a drag passes the touch slop and is wider than it is tall, it stays
                // horizontal until the next ACTION_DOWN.
                if (!horizontal && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                    horizontal = true;
                }
                if (horizontal) {
                    // A leftward drag gives a negative dx and a larger offset: starting at 100 and
                    // moving 40 px left gives 140.
                    scrollColumns(downOffset - (int) dx);
                }
                return horizontal;
            case MotionEvent.ACTION_UP:
                // dy < 0 means the finger moved up. If the list cannot scroll further down, the
                // next page is requested; a downward release at the top requests the previous
                // page.
                if (!horizontal && Math.abs(dy) > touchSlop && listener != null && !canScrollVertically(dy < 0 ? 1 : -1)) {
                    listener.onPageEnd(dy < 0);
                }
                return horizontal;
            default:
                return horizontal;
        }
    }

    private void scrollColumns(int offset) {
        columnOffset = Math.max(0, Math.min(maxColumnOffset, offset));
        for (int i = 0; i < getChildCount(); i++) {
            // Only rows that are laid out now are moved; rows built later read getColumnOffset.
            View fields = getChildAt(i).findViewWithTag(FIELDS);
            if (fields != null) {
                fields.scrollTo(columnOffset, 0);
            }
        }
        if (listener != null) {
            listener.onColumnScroll(columnOffset);
        }
    }
}
