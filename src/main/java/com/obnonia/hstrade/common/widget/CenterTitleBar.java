/*
 * Draws a row of text tabs with one of them selected. The selected tab takes selectedTextColor and
 * a filled background, and the others take textColor and an unfilled background, each shaped by
 * the tab's place in the row. A tab click or setCurPosition restyles every tab, and lastPosition
 * tracks the previous selection. Only clicks notify the OnItemClickListener. Colours and default
 * backgrounds come from the CenterTitleBar attributes read in the constructor.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallenor.trade.R;

import java.util.ArrayList;
import java.util.List;

public class CenterTitleBar extends RelativeLayout {
    private int tabCount;
    private LinearLayout groupLayout;
    private int maxTabNum = 5;
    private int curPosition = 0;
    private int lastPosition = 0;
    private List<TextView> tabViews = new ArrayList<>();
    private OnItemClickListener itemClickListener;
    private int frameColor;
    private int centerBackground;
    private int selectedBackground;
    private int textColor;
    private int selectedTextColor;
    private Context context;


    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setCurPosition(int position) {
        curPosition = position;
        // Restyling is skipped only when both the new and the previous position are 0, which is
        // the starting state, and the position is still recorded. Unlike a click, this calls no
        // listener.
        if (!(curPosition == 0 && lastPosition == 0)) {
            tabViews.get(curPosition).setTextColor(selectedTextColor);
            tabViews.get(lastPosition).setTextColor(textColor);
            tabViews.get(curPosition).setBackgroundResource(getSelectedBackground(curPosition, tabCount));
            for (int i = 0; i < tabViews.size(); i++) {
                if (i != curPosition) {
                    tabViews.get(i).setBackgroundResource(getNormalBackground(i, tabCount));
                }
            }
        }
        lastPosition = curPosition;
    }

    public void setMaxTabNum(int maxTabNum) {
        // The limit starts at 5 and can only be raised; a smaller value is ignored.
        if (maxTabNum > this.maxTabNum) {
            this.maxTabNum = maxTabNum;
        }
    }

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The position is read from the view id, so each tab's id must equal its index in
            // tabViews. Clicking the tab that is already selected does nothing and calls no
            // listener.
            int id = view.getId();
            curPosition = id;
            if (curPosition == lastPosition) {
                return;
            }
            tabViews.get(curPosition).setTextColor(selectedTextColor);
            tabViews.get(lastPosition).setTextColor(textColor);
            tabViews.get(curPosition).setBackgroundResource(getSelectedBackground(curPosition, tabCount));
            for (int i = 0; i < tabViews.size(); i++) {
                if (i != curPosition) {
                    tabViews.get(i).setBackgroundResource(getNormalBackground(i, tabCount));
                }
            }
            lastPosition = curPosition;
            // The listener runs after the restyle and the lastPosition update, and gets the same
            // position.
            if (itemClickListener != null) {
                itemClickListener.onItemClick(id);
            }
        }
    };

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }


    public CenterTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initAttrs(attrs);
    }

    private void initAttrs(AttributeSet attrs) {
        this.setHorizontalScrollBarEnabled(false);
        LayoutInflater.from(context).inflate(R.layout.ql_view_center_titlebar, this,true);
        // Background attributes are read as integers with drawable ids as their defaults, and the
        // two text colours fall back to resource colours.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CenterTitleBar);
        groupLayout = (LinearLayout) findViewById(R.id.ll_group);
        frameColor = ta.getInteger(R.styleable.CenterTitleBar_center_frame_color, R.drawable.bg_rectangle_red_radius);
        centerBackground = ta.getInteger(R.styleable.CenterTitleBar_center_background, R.drawable.bg_rectangle_red);
        selectedBackground = ta.getInteger(R.styleable.CenterTitleBar_center_background_selected, R.drawable.btn_red_full);
        textColor = ta.getColor(R.styleable.CenterTitleBar_center_text_color, getResources().getColor(R.color.qlColorRedBG));
        selectedTextColor = ta.getColor(R.styleable.CenterTitleBar_center_text_selected_olor, getResources().getColor(R.color.qlColorTradeWhiteBG));
    }


    private Integer getSelectedBackground(int index, int tabCount) {
        // With tabCount 0, or an index beyond tabCount, the configured selectedBackground is used.
        // Otherwise the last tab gets btn_red_full_right_radius (btn_red_full when it is the only
        // tab), the first tab gets btn_red_full_left_radius, and the rest get
        // btn_red_full_no_radius. For tabCount 3, indexes 0, 1 and 2 get the left, no-radius and
        // right drawables.
        if (tabCount == 0 || index + 1 > tabCount) {
            return selectedBackground;
        } else if (index + 1 == tabCount) {
            if (tabCount == 1) {
                return R.drawable.btn_red_full;
            }
            return R.drawable.btn_red_full_right_radius;
        } else if (index == 0) {
            return R.drawable.btn_red_full_left_radius;
        }
        return R.drawable.btn_red_full_no_radius;
    }

    private Integer getNormalBackground(int index, int tabCount) {
        // Uses the same position rule as getSelectedBackground, with centerBackground as the
        // fallback and the bg_rectangle_red drawables for tabs that are not selected.
        if (tabCount == 0 || index + 1 > tabCount) {
            return centerBackground;
        } else if (index + 1 == tabCount) {
            if (tabCount == 1) {
                return R.drawable.bg_rectangle_red_radius;
            }
            return R.drawable.bg_rectangle_red_right_radius;
        } else if (index == 0) {
            return R.drawable.bg_rectangle_red_left_radius;
        }
        return R.drawable.bg_rectangle_red;
    }

}
