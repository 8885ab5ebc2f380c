/*
 * Adapts a list of rows (each a list of StockItemData) to a horizontally scrolling list. Each
 * getView call builds a new SingleLineHVItemView and trims the trailing cells that have no field
 * id. In wideMode it also sets fixed column widths. It then fills the view and asks the HVListView
 * to apply its current horizontal offset to it.
 */
package com.obnonia.hstrade.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.utils.DensityUtils;
import com.obnonia.hstrade.common.widget.HVListView;
import com.obnonia.hstrade.common.widget.SingleLineHVItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 配置查询表格（SigleLineHVScrollView）的行：每行一个 SingleLineHVItemView，格子为行中带字段号的各项（行末的
 * 汇总格不显示）；wideMode 时字段列与表头同宽（屏宽减 110dp，至多分三列）。
 */
public class SingleLineHVAdapter extends BaseAdapter {
    private final Context context;
    private final HVListView listView;
    private List<List<StockItemData>> rows = new ArrayList<>();
    /**
     * Read on every getView call, so a change only shows once the rows are redrawn.
     */
    public boolean wideMode;

    public SingleLineHVAdapter(Context context, HVListView listView) {
        this.context = context;
        this.listView = listView;
    }

    /** null 清空。 */
    public void setData(List<List<StockItemData>> data) {
        // The outer list is copied, so later adds or removes on the caller's list don't change the
        // rows until setData is called again.
        rows = data == null ? new ArrayList<List<StockItemData>>() : new ArrayList<>(data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public List<StockItemData> getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        List<StockItemData> row = rows.get(position);
        int num = row.size();
        // Drops trailing cells whose fieldId is 0 but always keeps the first cell. For example,
        // fieldIds [5, 7, 0, 0] give num 2, and [0] stays 1.
        while (num > 1 && row.get(num - 1).fieldId == 0) {
            num--;
        }
        // convertView is never reused; every call builds a new row view.
        SingleLineHVItemView view = new SingleLineHVItemView(context, num);
        if (wideMode) {
            // The first width is 0 and each field column gets the same share. Example: num 3 on a
            // 1080px screen where 110dp is 330px gives (1080 − 330) / min(max(2, 1), 3) = 375px.
            // num 1 divides by 1.
            int width = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(context, 110)) / Math.min(Math.max(num - 1, 1), 3);
            view.widths.add(0);
            for (int i = 1; i < num; i++) {
                view.widths.add(width);
            }
        }
        view.setData(row);
        listView.applyOffset(view);
        return view;
    }
}
