/*
 * Shows the column titles of an entrust query and fills a ListView supplied by the page with one
 * row per record of an MDBFNew reply. The page calls setListView to attach the inner adapter,
 * setListType to fix which field numbers become columns, and setHeadGroupData for the titles. It
 * then calls setData for each reply. Fields must be set before setData, because each row's cells
 * are read by those field numbers in that order. Header cells and row cells come from the same
 * cell builder, so equal-weight columns line up.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.utils.DensityUtils;
import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 委托类查询的表格：本视图是表头（各列标题），行在页面给的 ListView 里，每行按 setListType 的字段号取应答
 * （setData）的各字段。
 */
public class StickyHeadNewEntrustView extends LinearLayout {
    /** 宽表（列按内容放宽）；页面设为 false 时各列等分。 */
    public boolean wideMode;
    /**
     * Field numbers, one per column, in display order; setData reads the reply with them.
     */
    private final List<Integer> fields = new ArrayList<>();
    /**
     * Text of each record: one inner list per row, with one string per entry of fields.
     */
    private final List<List<String>> rows = new ArrayList<>();
    private OnItemClickListener listener;
    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Assembles a new row on every call and fills it left to right from the stored
            // strings.
            LinearLayout row = new LinearLayout(parent.getContext());
            for (String text : rows.get(position)) {
                row.addView(cell(parent.getContext(), text));
            }
            return row;
        }
    };

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public StickyHeadNewEntrustView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static TextView cell(Context context, String text) {
        TextView view = new TextView(context);
        int padding = DensityUtils.dp2px(context, 8);
        view.setPadding(padding, padding, padding, padding);
        view.setGravity(Gravity.CENTER);
        view.setText(text);
        // Zero width with weight 1 makes all cells in a row share the width equally, which keeps
        // rows aligned with the header.
        view.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return view;
    }

    public void setListView(ListView listView) {
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    listener.onItemClick(parent, view, position, id);
                }
            }
        });
    }

    /** listType：列表种类；fieldList：各列的字段号。 */
    public void setListType(int listType, List<Integer> fieldList) {
        fields.clear();
        fields.addAll(fieldList);
    }

    public void setHeadGroupData(List<StockItemData> heads) {
        removeAllViews();
        for (StockItemData head : heads) {
            addView(cell(getContext(), head.text));
        }
    }

    /** 每条记录一行。 */
    public void setData(MDBFNew data) {
        rows.clear();
        // moveTo selects the current record, so the following getString calls read that record's
        // fields. An empty reply leaves no rows.
        for (int r = 0; r < data.getRecordCount(); r++) {
            data.moveTo(r);
            List<String> row = new ArrayList<>();
            for (int field : fields) {
                row.add(data.getString(field));
            }
            rows.add(row);
        }
        // Tells the attached ListView to redraw. Before setListView is called, the rows are only
        // stored.
        adapter.notifyDataSetChanged();
    }

    public void setOnItemClickedListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
