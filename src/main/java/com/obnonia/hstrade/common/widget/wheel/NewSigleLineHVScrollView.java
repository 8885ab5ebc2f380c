/*
 * Inflates a table with a fixed first column, scrolling header columns and an HVListView, and
 * shows rows laid out by a TradeQueryConfigBean. setListInfo must come first: it builds the
 * headers, sets the scroll width and empties the table, and the adapter reports no rows until a
 * config is present. Rows arrive through setData, which strips a trailing page-marker cell and
 * reads it as the total record count. When scrolling stops on the last row and fewer rows are held
 * than that total, requestMore sets loading and asks for the next range, so the next setData
 * appends instead of replacing.
 */
package com.obnonia.hstrade.common.widget.wheel;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.utils.DensityUtils;
import com.gallenor.trade.R;
import com.obnonia.hstrade.common.widget.HVListView;
import com.obnonia.hstrade.common.widget.SingleLineHVItemNewView;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 两行一格的配置查询表格：表头为配置的 stockList（第一项是固定列），每行一个 SingleLineHVItemNewView（每列上下
 * 两个字段）。最后一行末尾名为 "分页标志" 的一格是记录总数；滚到底且还有记录时请下一页
 * （OnRefreshListener：起止行从 1 起），下一页的行接在后面。
 */
public class NewSigleLineHVScrollView extends LinearLayout {
    private final TextView fixHeadText;
    private final LinearLayout headGroupLayout;
    private final HVListView listView;
    private final List<List<StockItemData>> dataList = new ArrayList<>();
    private TradeQueryConfigBean config;
    private OnHeaderClickedListener headerClickedListener;
    private OnRefreshListener refreshListener;
    private boolean supportSort = true;
    /**
     * True between a page request and the setData that answers it. It blocks further requests and
     * makes setData append.
     */
    private boolean loading;
    /**
     * Total record count as last reported by the page marker. It is 0 after setFree, so no page is
     * requested until a reply carries the marker.
     */
    private int totalCount;
    /**
     * Header index last clicked, or -1 when none; together with ascending it decides the next sort
     * direction.
     */
    private int sortIndex = -1;
    private boolean ascending;

    public interface OnHeaderClickedListener {
        void onHeaderClicked(int index, boolean ascending, TextView headView);

        void onFixHeaderClicked(View headView);
    }

    public interface OnRefreshListener {
        void onRefresh(int startRow, int endRow, int curMax, boolean backstageEnd);
    }

    public NewSigleLineHVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.ql_layout_hvscroll_view_trade, this, true);
        fixHeadText = findViewById(R.id.tv_fixhead);
        headGroupLayout = findViewById(R.id.ll_head_group);
        listView = findViewById(R.id.listview);
        findViewById(R.id.imageView).setVisibility(GONE);
        listView.setHeadLinearLayout(headGroupLayout);
        // Field initialisers run before the constructor body, so the adapter field is non-null
        // here even though it is declared further down.
        listView.setAdapter(adapter);
        fixHeadText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerClickedListener != null) {
                    headerClickedListener.onFixHeaderClicked(v);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // Stopping on the last row calls requestMore, which checks the remaining
                // conditions.
                if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == dataList.size() - 1) {
                    requestMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void setOnHeaderClickedListener(OnHeaderClickedListener listener) {
        headerClickedListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    public void setIsSupportSort(boolean supportSort) {
        this.supportSort = supportSort;
    }

    public void setIsShowFixTextView(boolean show) {
        fixHeadText.setVisibility(show ? VISIBLE : GONE);
    }

    /** 配置：表头与每行的格式；表格清空。 */
    public void setListInfo(TradeQueryConfigBean config) {
        this.config = config;
        headGroupLayout.removeAllViews();
        fixHeadText.setText(config.stockList.isEmpty() ? "" : config.stockList.get(0).text);
        // The fixed column takes 100dp. The remaining screen width fits two columns when
        // fieldCount is 3 and three otherwise, so 1080px at density 3 gives (1080 - 300) / 3 =
        // 260px.
        int width = (getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(getContext(), 100))
                / (config.fieldCount == 3 ? 2 : 3);
        for (int i = 1; i < config.stockList.size(); i++) {
            final int index = i;
            final TextView head = new TextView(getContext());
            head.setGravity(Gravity.CENTER);
            head.setText(config.stockList.get(i).text);
            head.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (supportSort && headerClickedListener != null) {
                        // A repeat click on the same header flips the direction, and a different
                        // header starts descending. Clicking index 2 three times gives false,
                        // true, false.
                        ascending = sortIndex == index && !ascending;
                        sortIndex = index;
                        headerClickedListener.onHeaderClicked(index, ascending, head);
                    }
                }
            });
            headGroupLayout.addView(head, new LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        // Total width of the scrolling columns, one per stockList entry after the fixed one.
        listView.setScrollWidth(width * (config.stockList.size() - 1));
        // A new config discards earlier rows and paging state.
        setFree();
    }

    public void setFree() {
        dataList.clear();
        loading = false;
        totalCount = 0;
        adapter.notifyDataSetChanged();
    }

    /** 各行：加载下一页时接在后面，否则替换。 */
    public void setData(List<List<StockItemData>> rows) {
        // Only a reply to requestMore is appended; any other call replaces the table.
        if (!loading) {
            dataList.clear();
        }
        loading = false;
        for (List<StockItemData> row : rows) {
            List<StockItemData> copy = new ArrayList<>(row);
            StockItemData last = copy.get(copy.size() - 1);
            // Removes the marker cell from the row, so only data cells reach
            // SingleLineHVItemNewView.
            if (TextUtils.equals(last.fieldName, "分页标志")) {
                copy.remove(copy.size() - 1);
                // isDigitsOnly accepts an empty string, hence the separate emptiness check. A
                // marker with no usable number keeps the previous total.
                totalCount = TextUtils.isDigitsOnly(last.text) && !last.text.isEmpty() ? Integer.parseInt(last.text) : totalCount;
            }
            dataList.add(copy);
        }
        adapter.notifyDataSetChanged();
    }

    private void requestMore() {
        if (!loading && refreshListener != null && dataList.size() < totalCount) {
            loading = true;
            // Example: with 20 rows held, a total of 55 and a page size of 20, it asks for rows 21
            // to 40 with curMax 55. A non-positive configured size falls back to 20.
            int pageSize = config.pageSize > 0 ? config.pageSize : 20;
            refreshListener.onRefresh(dataList.size() + 1, dataList.size() + pageSize, totalCount, false);
        }
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Zero until setListInfo, because each row view is built from config.
            return config == null ? 0 : dataList.size();
        }

        @Override
        public List<StockItemData> getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Builds a new row view on every call from the current config and fills it with that
            // row's cells.
            SingleLineHVItemNewView row = new SingleLineHVItemNewView(getContext(), config);
            row.setData(dataList.get(position));
            listView.applyOffset(row);
            return row;
        }
    };
}
