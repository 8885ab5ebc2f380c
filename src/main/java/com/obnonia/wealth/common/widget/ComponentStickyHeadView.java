/*
 * Draws a header with one fixed cell and a strip of field cells, and also serves as the adapter
 * and scroll listener of the HVListView passed to setListView. Horizontal drags in the list arrive
 * in onColumnScroll, which moves the header strip by the same offset. RowAdapter starts each row
 * at the list's current offset, so the header and the rows stay aligned. layoutColumns recomputes
 * the widths whenever the size, the column count or the header items change. Page requests go out
 * through OnRefreshListener, and the caller answers with setListData.
 */
package com.obnonia.wealth.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenor.base.bean.StockItemData;
import com.mszq.gallenor.R;
import com.obnonia.wealth.hq.bean.HvListData;
import com.obnonia.wealth.hq.utils.HqSortUtils;

import cn.feng.skin.manager.loader.SkinManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 横竖滚动列表（HVListView）的表头：固定的名称列，其后为可横移的字段列，点字段列排序（再点换向）。它也为列表
 * 提供各行：列表只显示当前一页，滚到页尾或页首再拖时经 OnRefreshListener 请求下一页或上一页。
 */
public class ComponentStickyHeadView extends LinearLayout implements HVListView.OnHVScrollListener {

    public interface OnHeaderClickedListener {
        void onHeaderClicked(int sortColumn, int sortOrder, TextView fixTextView);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id);
    }

    public interface OnRefreshListener {
        void onRefresh(int start, int rcount, int sortColumn, int sortOrder);
    }

    /**
     * Header cell of the fixed column; every row copies its visibility, so hiding it hides the
     * whole column.
     */
    private final TextView fixTextView;
    /**
     * Holds one cell per header item, in the same order as headItems; showSort relies on that
     * index match.
     */
    private final LinearLayout headFields;
    private final RowAdapter adapter = new RowAdapter();
    private final int fixWidth;
    private HVListView listView;
    private List<StockItemData> headItems = new ArrayList<>();
    private HvListData listData = new HvListData();
    /**
     * Number of field columns that fit in the visible width; the others are reached by scrolling
     * sideways.
     */
    private int scrollFiledNum = 3;
    private int columnWidth;
    /**
     * Largest row count seen in any page so far. It never shrinks, so pages of 20, 20 and then 7
     * rows leave it at 20.
     */
    private int pageSize;
    private boolean supportSort;
    private int sortColumn;
    private int sortOrder;
    private OnHeaderClickedListener headerClickedListener;
    private OnItemClickListener itemClickListener;
    private OnRefreshListener refreshListener;

    public ComponentStickyHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        fixWidth = dp(100);
        columnWidth = dp(80);
        fixTextView = newCell();
        addView(fixTextView, new LayoutParams(fixWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        headFields = new LinearLayout(context);
        addView(headFields, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    public void setOnHeaderClickedListener(OnHeaderClickedListener listener) {
        headerClickedListener = listener;
    }

    public void setOnItemClickedListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Until this is called, listView is null: paging, row clicks and the jump to the first row all
     * do nothing.
     */
    public void setListView(HVListView listView) {
        this.listView = listView;
        listView.setAdapter(adapter);
        listView.setOnHVScrollListener(this);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(parent, view, position, id);
            }
        });
    }

    public void setFixHead(String text) {
        fixTextView.setText(text);
    }

    public void setIsShowFixTextView(boolean show) {
        fixTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setScrollFiledNum(int num) {
        // Values below 1 become 1, which keeps the division in layoutColumns from dividing by
        // zero.
        scrollFiledNum = Math.max(1, num);
        layoutColumns();
    }

    public void setHeadGroupData(List<StockItemData> items) {
        headItems = items;
        headFields.removeAllViews();
        for (StockItemData item : items) {
            TextView cell = newCell();
            // Each cell captures the field id of its own item, so a click sorts by that field.
            cell.setOnClickListener(v -> onHeadClick(item.fieldId));
            headFields.addView(cell, new LayoutParams(columnWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // showSort must run after the cells exist, because it walks headFields' children and reads
        // headItems at the same index.
        showSort();
        layoutColumns();
    }

    public void setIsSupportSort(boolean supportSort) {
        this.supportSort = supportSort;
    }

    public void setDefaultSort(int column, int order) {
        sortColumn = column;
        sortOrder = order;
        showSort();
    }

    /**
     * 显示一页数据；换了一页时回到这页的第一行。
     */
    public void setListData(HvListData data) {
        // startIndex is compared before listData is replaced. A refresh of the same page keeps the
        // scroll position; a different page goes back to its first row.
        boolean newPage = data.startIndex != listData.startIndex;
        listData = data;
        pageSize = Math.max(pageSize, data.rows.size());
        adapter.notifyDataSetChanged();
        if (newPage && listView != null) {
            listView.setSelection(0);
        }
    }

    @Override
    public void onColumnScroll(int offset) {
        headFields.scrollTo(offset, 0);
    }

    @Override
    public void onPageEnd(boolean next) {
        // The next page starts right after the loaded rows; the previous page steps back one
        // pageSize, but not below 0. Example: startIndex 40, 20 rows, pageSize 20 and totalCount
        // 70 send 60 for next and 20 for previous. At startIndex 60 with 10 rows, next gives 70,
        // which is not below 70, so nothing is sent.
        int start = next ? listData.startIndex + listData.rows.size() : Math.max(0, listData.startIndex - pageSize);
        boolean more = next ? start < listData.totalCount : listData.startIndex > 0;
        if (more && refreshListener != null) {
            // rcount is at least 1, because pageSize is still 0 before any page has been shown.
            refreshListener.onRefresh(start, Math.max(pageSize, 1), sortColumn, sortOrder);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutColumns();
    }

    /** 字段列宽为表头字段区宽度的 1/scrollFiledNum，超出的列横移可见。 */
    private void layoutColumns() {
        // Before the first layout, getWidth is 0, so width is not positive and columnWidth keeps
        // its old value.
        int width = getWidth() - (fixTextView.getVisibility() == VISIBLE ? fixWidth : 0);
        if (width > 0) {
            // Example: 1080 px at density 3 gives fixWidth 300 and width 780; with scrollFiledNum
            // 3, columnWidth is 260.
            columnWidth = width / scrollFiledNum;
        }
        for (int i = 0; i < headFields.getChildCount(); i++) {
            headFields.getChildAt(i).getLayoutParams().width = columnWidth;
        }
        headFields.requestLayout();
        if (listView != null) {
            // The scroll limit is the total field width minus the visible width: with 5 items, 5 ×
            // 260 − 780 = 520. HVListView clamps a negative limit to 0.
            listView.setMaxColumnOffset(columnWidth * headItems.size() - Math.max(width, 0));
        }
        adapter.notifyDataSetChanged();
    }

    private void onHeadClick(int fieldId) {
        if (!supportSort) {
            return;
        }
        // A click on the sort column while it is descending switches to ascending; every other
        // click sorts descending. Example: on column 5 descending, clicks on 5, 5 and 7 give
        // ascending, then descending, then descending on 7.
        sortOrder = fieldId == sortColumn && sortOrder == HqSortUtils.ORDER_DESC ? HqSortUtils.ORDER_ASC : HqSortUtils.ORDER_DESC;
        sortColumn = fieldId;
        showSort();
        if (headerClickedListener != null) {
            // No OnRefreshListener request is sent from here, so new data comes only if the header
            // listener fetches it.
            headerClickedListener.onHeaderClicked(sortColumn, sortOrder, fixTextView);
        }
    }

    /** 排序的列名后加 ↓（降序）或 ↑（升序）。 */
    private void showSort() {
        for (int i = 0; i < headFields.getChildCount(); i++) {
            StockItemData item = headItems.get(i);
            String mark = item.fieldId != sortColumn ? "" : sortOrder == HqSortUtils.ORDER_DESC ? "↓" : sortOrder == HqSortUtils.ORDER_ASC ? "↑" : "";
            ((TextView) headFields.getChildAt(i)).setText(item.fieldName + mark);
        }
    }

    private TextView newCell() {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        cell.setSingleLine(true);
        cell.setTextColor(SkinManager.getInstance().getColor(R.color.qlColorTextmain));
        return cell;
    }

    private int dp(int dp) {
        // The result is truncated: 44 dp at density 2.625 gives 115 px.
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /** 当前一页的各行：固定的名称列，加上可横移的字段列（tag HVListView.FIELDS）。 */
    private class RowAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return listData.rows.size();
        }

        @Override
        public List<StockItemData> getItem(int position) {
            return listData.rows.get(position);
        }

        /**
         * Ids are absolute row numbers: with startIndex 40, position 3 gives id 43.
         */
        @Override
        public long getItemId(int position) {
            return listData.startIndex + position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            List<StockItemData> cells = getItem(position);
            LinearLayout row = new LinearLayout(getContext());
            row.setMinimumHeight(dp(44));
            LinearLayout fields = new LinearLayout(getContext());
            // HVListView finds this strip by its tag; a row without the tag would not move
            // sideways.
            fields.setTag(HVListView.FIELDS);
            for (int i = 0; i < cells.size(); i++) {
                TextView cell = newCell();
                cell.setText(cells.get(i).text);
                cell.setTextColor(cells.get(i).textColor);
                // The first item of a row fills the fixed column, and the remaining items must
                // follow the order of headItems.
                if (i == 0) {
                    cell.setVisibility(fixTextView.getVisibility());
                    row.addView(cell, new LayoutParams(fixWidth, dp(44)));
                } else {
                    fields.addView(cell, new LayoutParams(columnWidth, dp(44)));
                }
            }
            row.addView(fields, new LayoutParams(0, dp(44), 1));
            // New rows start at the list's current offset, matching the rows already on screen.
            fields.scrollTo(listView == null ? 0 : listView.getColumnOffset(), 0);
            return row;
        }
    }
}
