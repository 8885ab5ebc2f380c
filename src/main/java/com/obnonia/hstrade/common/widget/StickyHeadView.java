/*
 * Draws a trade table header made of a fixed first column and a group of scrolling columns, and
 * backs an HVListView with a SingleLineHVAdapter that shows listData. setHeadGroupData sizes each
 * scrolling header by dividing the screen width left after the 100dp fixed column by
 * scrollFiledNum, so setScrollFiledNum must be called first. setListData may come before or after
 * setListView: the rows wait in listData and reach the adapter once both exist. A row click is
 * turned back into that row's cell list.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenor.base.bean.StockItemData;
import com.obnonia.hstrade.common.adapter.SingleLineHVAdapter;
import com.gallenor.base.utils.DensityUtils;
import com.gallenor.trade.R;

import java.util.ArrayList;
import java.util.List;

import cn.feng.skin.manager.loader.SkinManager;

/**
 * 交易表格的表头（固定的第一列与滚动各列，列宽同 SingleLineHVItemView：固定列 100dp，其余按屏宽分
 * scrollFiledNum 份），并把各行放进 setListView 给的列表：每行一个 SingleLineHVItemView，点一行交给
 * OnItemClickListener2。
 */
public class StickyHeadView extends LinearLayout {
    private final TextView fixHeadView;
    private final LinearLayout headGroup;
    /**
     * Holds the list that the rows are placed in; it is set only through setListView.
     */
    private HVListView listView;
    /**
     * Number of scrolling columns that share one screen width. It must not be zero, because
     * setHeadGroupData divides by it.
     */
    private int scrollFiledNum = 3;
    private boolean isSupportSort;
    private List<StockItemData> headGroupData = new ArrayList<>();
    private List<List<StockItemData>> listData = new ArrayList<>();
    private SingleLineHVAdapter adapter;
    private OnItemClickListener2 onItemClickListener;

    public interface OnItemClickListener2 {
        void onItemClick(List<StockItemData> row);
    }

    public StickyHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fixHeadView = headText();
        addView(fixHeadView, new LayoutParams(DensityUtils.dp2px(context, 100), ViewGroup.LayoutParams.WRAP_CONTENT));
        headGroup = new LinearLayout(context);
        addView(headGroup);
    }

    private TextView headText() {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextHint));
        return view;
    }

    public void setListView(HVListView listView) {
        this.listView = listView;
        adapter = new SingleLineHVAdapter(getContext(), listView);
        // Hands over any rows stored by an earlier setListData.
        adapter.setData(listData);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (onItemClickListener != null) {
                    // Reads listData at click time, so after a later setListData the position
                    // indexes the new rows.
                    onItemClickListener.onItemClick(listData.get(position));
                }
            }
        });
    }

    public void setScrollFiledNum(int num) {
        scrollFiledNum = num;
    }

    /** 滚动各列的表头（文字 text）。 */
    public void setHeadGroupData(List<StockItemData> data) {
        headGroupData = data;
        headGroup.removeAllViews();
        // Example: a 1080px screen at density 3 makes 100dp = 300px, so each scrolling column gets
        // (1080 - 300) / 3 = 260px.
        int width = (getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(getContext(), 100)) / scrollFiledNum;
        for (StockItemData item : data) {
            TextView view = headText();
            view.setText(item.text);
            headGroup.addView(view, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public void setFixHead(String text) {
        fixHeadView.setText(text);
    }

    /** 表头不排序时点表头无作用（排序未开放）。 */
    public void setIsSupportSort(boolean isSupportSort) {
        this.isSupportSort = isSupportSort;
    }

    public void setIsShowFixTextView(boolean show) {
        fixHeadView.setVisibility(show ? VISIBLE : GONE);
    }

    /** 各行：第一格是固定列，其后按表头顺序；多出的格（分页标志、汇总）不显示。 */
    public void setListData(List<List<StockItemData>> data) {
        // Copies the outer list, so rows the caller adds or removes afterwards do not change what
        // the table holds.
        listData = new ArrayList<>(data);
        if (adapter != null) {
            adapter.setData(listData);
        }
    }

    public void setOnItemClickedListener(OnItemClickListener2 listener) {
        onItemClickListener = listener;
    }
}
