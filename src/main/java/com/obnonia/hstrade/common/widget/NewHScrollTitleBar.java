/*
 * Builds a row of clickable text tabs inside a horizontally scrolling container and keeps one of
 * them highlighted. setTitles rebuilds every tab from a list of titles. Each tab's click handler
 * first recolours the tabs through setCurPosition and then reports its index to the listener.
 * curPosition survives a rebuild, so the same index stays selected when it still exists.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenor.base.utils.DensityUtils;
import com.gallenor.trade.R;

import java.util.List;

/**
 * 可横向滚动的页签条：点一个页签即选中它并告诉 OnItemClickListener 其位置。
 */
public class NewHScrollTitleBar extends HorizontalScrollView {
    /**
     * The scroll view's only child. It holds one TextView per title in list order, so a child's
     * index equals its tab position.
     */
    private final LinearLayout tabs;
    private OnItemClickListener listener;
    private int curPosition;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public NewHScrollTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        addView(tabs);
    }

    public void setTitles(List<String> titles) {
        tabs.removeAllViews();
        int padding = DensityUtils.dp2px(getContext(), 12);
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Recolours before notifying, so the listener already sees the new tab
                    // highlighted.
                    setCurPosition(position);
                    if (listener != null) {
                        listener.onItemClick(position);
                    }
                }
            });
            tabs.addView(tab);
        }
        // Clamps the old selection to the new list: position 4 with three titles becomes 2. An
        // empty list gives -1, which leaves every tab in the body colour.
        setCurPosition(Math.min(curPosition, titles.size() - 1));
    }

    /** 选中第 position 个页签（红字），其余为正文色。 */
    public void setCurPosition(int position) {
        curPosition = position;
        // An index outside 0..childCount-1 matches no tab, so every tab keeps the body colour;
        // curPosition still stores that index.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.qlColorTextRed : R.color.qlColorTextmain));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
