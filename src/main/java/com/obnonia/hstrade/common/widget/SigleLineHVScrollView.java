/*
 * Shows a table whose rows scroll horizontally inside an HVListView, under a fixed left header
 * cell and a row of column headers, with rows drawn by SingleLineHVAdapter. Callers set the column
 * width with setScrollFiledNum, build the headers with one of the head setters, then push pages of
 * rows through setData. When the list comes to rest on its last item, the scroll listener moves
 * the paging fields forward and requestData asks OnRefreshListener for the next page.
 * QlMobileApp's directConnect picks the paging rule: direct mode stops after a page of other than
 * 20 rows, and the other mode stops once the row count reaches totalCount. The requesting flag,
 * shared by the scroll listener and setData, allows only one load at a time and tells setData to
 * append rather than replace.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.adapter.SingleLineHVAdapter;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.utils.DensityUtils;
import com.gallenor.base.utils.ScreenUtils;
import com.gallenor.trade.R;

import java.util.ArrayList;
import java.util.List;

public class SigleLineHVScrollView extends LinearLayout {

    /**
     * Tag passed to L.log for the load-more messages.
     */
    private static final String logTag = SigleLineHVScrollView.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;

    /**
     * Footer shown under the rows while a page loads. It is inflated once, without a parent, so
     * setLoadingFooter can attach and detach it.
     */
    private View loadingView;
    /**
     * True while loadingView is attached as the footer. It keeps setLoadingFooter from adding the
     * footer twice, and item clicks are ignored while it is true.
     */
    private boolean loadingShown;

    private LinearLayout headerLayout;
    private TextView fixHeadText;
    private HVListView listView;

    private LinearLayout fixHeadLayout;
    private LinearLayout headGroupLayout;

    //向表格添加数据
    public SingleLineHVAdapter adapter;

    /**
     * Pixel width of each header column built by setHeadGroupData(s). It stays 0 until
     * setScrollFiledNum runs, and that method can also set it to WRAP_CONTENT.
     */
    private int columnWidth = 0;

    private boolean isLoadingEnabled = false;
    private boolean isHeaderFixed = true;
    private OnRefreshListener refreshListener;
    private OnItemClickListener itemClickListener;

    private boolean showFixHead = false;//固定到左侧的第一例

    /**
     * Set by onScroll to one past the last visible position, so it equals totalItemCount exactly
     * when the final item, footer included, is on screen.
     */
    private int lastVisibleIndex;
    private int totalItemCount;

    private boolean hasMore = true;
    /**
     * Passed unchanged to onRefresh. The paging offsets below use the literal 20, not this field.
     */
    private int requestNum = 20;

    /**
     * One-based page number. startIndex is the one-based row offset of the page being requested.
     */
    private int pageIndex = 1;
    private int startIndex = 0;
    private int pageState = 1;//页面请求结果 1初始 2整页返回，可以继续请求 3不够一页，已到底部
    /**
     * Text of the "分页标志" cell, stored in direct mode on each page that carries it.
     */
    private String pageInfo;//分页标志

    /**
     * Column titles, with an empty entry first for the fixed column. get_length_items seeds the
     * width of column m from entry m, and addHeadGroups builds one header per entry.
     */
    private List<String> headTitles = new ArrayList<>();

    private QlgSdkGetHqService hqService = null;

    private int requestType = 0;//请求类型，默认为0

    private int firstVisibleIndex = 0;

    /**
     * Every row loaded so far across pages, each row a list of cells. The adapter is handed this
     * same list.
     */
    public List<List<StockItemData>> dataList = new ArrayList<>();
    /**
     * Sum of the column widths from get_length_items, used as the list's horizontal scroll width.
     */
    int totalWidth;

    /**
     * Set when a load-more starts and cleared once setData takes the page. While it is true,
     * setData appends to dataList instead of replacing it.
     */
    private boolean requesting = false;
    private boolean scrollToTopPending = false;
    /**
     * Row count of the last non-empty page passed to setData.
     */
    private int lastPageSize = 0;

    public boolean wideMode = false;

    /**
     * 接口返回总数
     */
    private int totalCount;
    public TradeQueryConfigBean configBean;

    public SigleLineHVScrollView(Context context) {
        super(context);
        init(context);
    }

    public SigleLineHVScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SigleLineHVScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * The footer is inflated with a null root so addFooterView can attach it later.
     */
    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        loadingView = inflater.inflate(R.layout.ql_view_list_loading, null);
        initView();
    }

    /**
     * Inflates the trade layout straight into this view, finds its parts, binds the adapter and
     * registers the listeners. showFixHead is still false at this point, so the fixed head starts
     * hidden until setIsShowFixTextView is called.
     */
    private void initView() {

        setOrientation(LinearLayout.VERTICAL);

        inflater.inflate(R.layout.ql_layout_hvscroll_view_trade, this, true);

        headerLayout = (LinearLayout) findViewById(R.id.ll_header);
        fixHeadText = (TextView) findViewById(R.id.tv_fixhead);
        listView = (HVListView) findViewById(R.id.listview);
        fixHeadLayout = (LinearLayout) findViewById(R.id.ll_fixhead);
        headGroupLayout = (LinearLayout) findViewById(R.id.ll_head_group);
        imageView = findViewById(R.id.imageView);

        adapter = new SingleLineHVAdapter(context, listView);

        listView.setHeadLinearLayout(headGroupLayout);
        listView.setAdapter(adapter);

        if (showFixHead) {
            fixHeadText.setVisibility(VISIBLE);
        } else {
            fixHeadText.setVisibility(GONE);
        }

        imageView.setVisibility(GONE);

        setListener();
    }

    private View imageView;

    private void setListener() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clicks go to the listener only when the list reports SCROLL_MODE_NONE and no
                // loading footer is shown, so a drag, or a tap made while a page is loading, does
                // not reach it.
                if (listView.scrollMode == HVListView.SCROLL_MODE_NONE) {
                    if (!loadingShown && itemClickListener != null)
                        itemClickListener.onItemClick(parent, view, position, id);
                }
            }
        });

        // The horizontal-scroll callback is registered with an empty body.
        listView.setOnHVScrollListener(new HVListView.OnHVScrollListener() {

            @Override
            public void onHVScroll(int backPosition) {
            }
        });

        listView.setOnScrollListener(scrollListener);
    }

    //必须重写该方法使HVListView在ScrollView终能滚动
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //此处向上传递Touch事件
        getParent().requestDisallowInterceptTouchEvent(true);
        // Running this on every event keeps an enclosing ScrollView from taking the drags the
        // inner list needs.
        return super.dispatchTouchEvent(ev);
    }

    public int getFirstVisiblePosition() {
        return listView.getFirstVisiblePosition();
    }


    /**
     * Works out a pixel width for each column. For column m it takes the longest string by
     * character count among headTitles[m] and every row's cell m, measures it at 16sp and adds
     * 5px. If the total is narrower than the screen minus 100dp, every width is scaled up in
     * proportion. headTitles needs at least as many entries as the first row has cells. With no
     * rows it returns null and changes nothing.
     */
    public List<Integer> get_length_items() {
        if (dataList.size() == 0) {
            return null;
        }
        List<Integer> length_items = new ArrayList<>();
        for (int m = 0; m < dataList.get(0).size(); m++) {
            String s = headTitles.get(m);
            for (int i = 0; i < dataList.size(); i++) {
                StockItemData iBeen = dataList.get(i).get(m);
                if (s.length() < iBeen.text.length()) {
                    s = iBeen.text;
                }
            }

            TextPaint mPaint = new TextPaint();
            // 16 times scaledDensity is 16sp expressed in pixels.
            mPaint.setTextSize(16 * context.getApplicationContext().getResources().getDisplayMetrics().scaledDensity);
            float floatData = mPaint.measureText(s);
            int getWidth = Math.round(floatData);
            length_items.add(getWidth + 5);
        }

        totalWidth = 0;
        for (int i = 0; i < length_items.size(); i++) {
            totalWidth += length_items.get(i);
        }

        // Space left for the scrolling columns after 100dp is set aside for the fixed column.
        int screenW = getContext().getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(getContext(), 100);
        if (totalWidth < screenW) {
            // Example: screen 1080px at density 3 gives screenW 780. Widths 200 and 190 total 390,
            // so scaleX is 2.0 and the widths become 400 and 380, total 780. totalWidth is summed
            // again from the rounded widths so the scroll width matches the headers.
            float scaleX = screenW / (float) totalWidth;
            totalWidth = 0;
            for (int i = 0; i < length_items.size(); i++) {
                Integer width = Math.round(length_items.get(i) * scaleX);
                totalWidth = totalWidth + width;
                length_items.set(i, width);
            }
        }
        // addHeadGroups appends headers without removing any already in headGroupLayout.
        addHeadGroups(length_items);
        listView.setScrollWidth(totalWidth);
        return length_items;
    }

    /**
     * In wideMode a label longer than 6 characters switches fixHeadLayout to WRAP_CONTENT width so
     * the whole label fits.
     */
    public void setFixHead(String s) {
        fixHeadText.setText(s);

        if (wideMode) {
            if (s.length() > 6) {
                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                fixHeadLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Prepares a fresh query: paging goes back to the first page, requesting is cleared so the
     * next setData replaces rows, and both dataList and the adapter are emptied.
     */
    public void setFree() {
        startIndex = 0;
        pageIndex = 1;
        totalCount = 1;
        pageIndex = 1;
        pageState = 1;
        requesting = false;
        dataList.clear();
        adapter.setData(null);
    }

    /**
     * Rebuilds the header row. It clears the old headers and titles, adds "" for the fixed column,
     * then one centred cell per item at columnWidth, showing the item's text and its colour when
     * that colour is non-zero. The scroll width becomes columnWidth times the item count.
     */
    public void setHeadGroupData(List<StockItemData> data) {
        headGroupLayout.removeAllViews();

        headTitles.clear();
        headTitles.add("");

        for (StockItemData item : data) {
            LinearLayout headLayout = new LinearLayout(context);
            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(columnWidth, LayoutParams.MATCH_PARENT);
            headLayout.setLayoutParams(headParams);
            headLayout.setGravity(Gravity.CENTER);

            View headView = inflater.inflate(R.layout.ql_item_group_hvlist_new, null, false);

            TextView headText = (TextView) headView;
            headText.setText(item.text);

            headTitles.add(item.text);

            if (item.textColor != 0) {
                headText.setTextColor(item.textColor);
            }

            headLayout.addView(headText);
            headGroupLayout.addView(headLayout);
        }
        listView.setScrollWidth(columnWidth * data.size());
    }

    /**
     * Does the same as setHeadGroupData, but inflates each header from ql_item_group_hvlists.
     */
    public void setHeadGroupDatas(List<StockItemData> data) {
        headGroupLayout.removeAllViews();

        headTitles.clear();
        headTitles.add("");

        for (StockItemData item : data) {
            LinearLayout headLayout = new LinearLayout(context);
            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(columnWidth, LayoutParams.MATCH_PARENT);
            headLayout.setLayoutParams(headParams);
            headLayout.setGravity(Gravity.CENTER);

            View headView = inflater.inflate(R.layout.ql_item_group_hvlists, null, false);

            TextView headText = (TextView) headView;
            headText.setText(item.text);

            headTitles.add(item.text);

            if (item.textColor != 0) {
                headText.setTextColor(item.textColor);
            }

            headLayout.addView(headText);
            headGroupLayout.addView(headLayout);
        }
        listView.setScrollWidth(columnWidth * data.size());
    }

    /**
     * Appends one header cell per headTitles entry, taking the width of entry i from data[i]. data
     * must have at least headTitles.size() entries.
     */
    public void addHeadGroups(List<Integer> data) {
        for (int i = 0; i < headTitles.size(); i++) {
            LinearLayout headLayout = new LinearLayout(context);
            LinearLayout.LayoutParams headParams = new LinearLayout.LayoutParams(data.get(i), LayoutParams.MATCH_PARENT);
            headLayout.setLayoutParams(headParams);
            headLayout.setGravity(Gravity.CENTER);

            View headView = inflater.inflate(R.layout.ql_item_group_hvlists, null, false);

            TextView headText = (TextView) headView;
            headText.setText(headTitles.get(i).toString());
            headLayout.addView(headText);
            headGroupLayout.addView(headLayout);
        }
    }

    /**
     * Stores the flag and applies the matching visibility at once.
     */
    public void setIsShowFixTextView(boolean isShow) {
        showFixHead = isShow;

        if (fixHeadText != null) {
            if (showFixHead) {
                fixHeadText.setVisibility(VISIBLE);
            } else {
                fixHeadText.setVisibility(GONE);
            }
        }
    }

    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int itemCount) {
            // firstVisibleIndex is recorded here.
            firstVisibleIndex = firstVisibleItem;

            // Example: first 10 and 8 visible gives 18; with itemCount 18 the end of the list is
            // in view.
            lastVisibleIndex = firstVisibleItem + visibleItemCount;
            totalItemCount = itemCount;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            //滑动到底部且停止滑动时加载更多
            if (lastVisibleIndex == totalItemCount && scrollState == SCROLL_STATE_IDLE) {
                // Direct mode stops once a short page has set pageState 3. Each load advances
                // pageIndex, so page 2 starts at 21.
                if (QlMobileApp.getInstance().directConnect) {
                    if (!requesting && refreshListener != null && pageState != 3) {
                        L.log(logTag, "停止滑动,开始加载数据--->requestNum:" + requestNum);
                        requesting = true;
                        setLoadingFooter(true);
                        pageIndex++;
                        // Example: moving to pageIndex 3 gives startIndex (3 - 1) * 20 + 1 = 41.
                        startIndex = (pageIndex - 1) * 20 + 1;
                        requestData();
                    }
                } else {
                    // Outside direct mode a load starts only while fewer rows are held than
                    // totalCount reported by the server.
                    if (!requesting && refreshListener != null && dataList.size() < totalCount) {
                        L.log(logTag, "停止滑动,开始加载数据--->requestNum:" + requestNum);
                        requesting = true;
                        setLoadingFooter(true);
                        pageIndex++;
                        // pageIndex is held at or below totalCount. After setFree sets totalCount
                        // to 1, pageIndex returns to 1 and startIndex stays 1.
                        if (pageIndex > totalCount) {
                            pageIndex--;
                        }
                        startIndex = (pageIndex - 1) * 20 + 1;
                        requestData();
                    }
                }

            }
        }
    };


    public void setOnItemClickedListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * Does nothing when the footer is already in the requested state, so it is never added twice
     * or removed when absent.
     */
    public void setLoadingFooter(boolean enable) {

        if (loadingShown == enable) {
            return;
        }

        if (enable) {
            listView.addFooterView(loadingView);
        } else {
            listView.removeFooterView(loadingView);
        }

        loadingShown = enable;
    }


    /**
     * 填充数据
     *
     * @param datas
     */
    public void setData(List<List<StockItemData>> datas) {
        // With a null page or no adapter, nothing changes, including requesting.
        if (datas == null || adapter == null) {
            return;
        }
        // An empty page ends the load: the footer goes and scroll loads can start again.
        if (datas.isEmpty()) {
            setLoadingFooter(false);
            requesting = false;
        }
        if (datas != null && !datas.isEmpty()) {
            lastPageSize = datas.size();
            setLoadingFooter(false);

            //非加载更多时清空旧数据
            if (!requesting) {
                dataList.clear();
            }

            // The paging cell sits at the end of the page's last row, or second from the end when
            // the last cell has an empty fieldName. That row needs at least one cell, or two in
            // the second case.
            int topSize = datas.size();
            if (topSize > 0) {
                List<StockItemData> topDatas = datas.get(topSize - 1);
                int subSize = topDatas.size();
                StockItemData link = topDatas.get(subSize - 1);

                if (TextUtils.isEmpty(link.fieldName)) {
                    //前一个
                    link = topDatas.get(subSize - 2);
                }

                // Outside direct mode the paging cell's text is the total row count. In direct
                // mode it is a page marker, kept in pageInfo.
                if (TextUtils.equals(link.fieldName, "分页标志")) {
                    if (!QlMobileApp.getInstance().directConnect) {
                        String count = link.text;
                        if (!TextUtils.isEmpty(count)) {
                            // parseInt throws NumberFormatException on non-numeric text. Example:
                            // total 45 gives 45 / 20 = 2 with remainder 5, so totalPages is 3.
                            int total = Integer.parseInt(count);
                            totalPages = total / 20;
                            if ((total % 20) > 0) {
                                totalPages = totalPages + 1;
                            }
                            totalCount = total;
                        }
                    } else {
                        pageInfo = link.text;
                        //最后的页面请求结果，不够一页，说明请求数据加载到底部了
                        if (datas.size() != 20) {
                            // A page of exactly 20 rows gives pageState 2; any other size, for
                            // example 7, gives 3 and ends scroll loading.
                            pageState = 3;
                        } else {
                            pageState = 2;
                        }
                    }

                    // The paging cell is removed from the caller's row before the rows are stored,
                    // so the adapter never shows it.
                    topDatas.remove(link);
                }
            }

            // dataList was cleared above when no load-more was under way, so a fresh query
            // replaces the rows and a load-more appends to them.
            dataList.addAll(datas);

            adapter.wideMode = wideMode;
            adapter.setData(dataList);

            // When scrollToTopPending is set, the list returns to row 0 after the new rows are
            // set, and the flag is cleared.
            if (scrollToTopPending) {
                listView.setSelection(0);
                scrollToTopPending = false;
            }

            // requesting is cleared once the page is in: always in direct mode, otherwise while
            // the rows do not pass totalCount, so a later load or reload can start.
            if (QlMobileApp.getInstance().directConnect || dataList.size() <= totalCount) {
                requesting = false;
            }

        }
    }

    /**
     * Page count derived in setData from the server total, rounded up to whole pages of 20.
     */
    private int totalPages = 1;

    /**
     * Sets columnWidth before the head setters read it. A field count of 1 gives WRAP_CONTENT.
     * Otherwise the screen minus 100dp (110dp in wideMode) is split across at most 3 columns.
     * Example: 1080px at density 3 with filednum 5 gives (1080 - 300) / 3 = 260.
     */
    public void setScrollFiledNum(int filednum) {
        final int ScreenWidth = ScreenUtils.getScreenWidth(context);
        if (filednum == 1) {
            columnWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            int columns = filednum >= 3 ? 3 : filednum;
            if (wideMode) {
                columnWidth = (ScreenWidth - DensityUtils.dp2px(context, 110)) / columns;
            } else {
                columnWidth = (ScreenWidth - DensityUtils.dp2px(context, 100)) / columns;
            }
        }
    }

    public View getListChildAt(int position) {
        return listView.getChildAt(position);
    }

    /**
     * Unlike setLoadingFooter, this removes the footer without checking loadingShown, then clears
     * the flag.
     */
    public void removeLoadingFooter() {
        listView.removeFooterView(loadingView);
        loadingShown = false;
    }


    /**
     * 刷新事件接口
     */
    public interface OnRefreshListener {
        /**
         * Receives the one-based startIndex, the requestNum, the requestType (0 unless changed)
         * and hasMore.
         */
        void onRefresh(int startIndex, int requestNum, int requestType, boolean hasMore);
    }

    public interface OnHeaderClickedListener {
        void onHeaderClick(int columnIndex, boolean isAscending, TextView headView);

        void onHeaderViewClick(View headView);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
    }

    /**
     * In direct mode it asks for nothing once pageState is 3. Outside direct mode it asks for
     * nothing once the adapter already holds totalCount items. In both cases it only hides the
     * footer. refreshListener must be set before this is called directly; the scroll listener
     * checks it first.
     */
    public void requestData() {
        if (QlMobileApp.getInstance().directConnect) {
            if (pageState == 3) {
                setLoadingFooter(false);
                return;
            }
        } else {
            if (adapter.getCount() >= totalCount) {
                setLoadingFooter(false);
                return;
            }
        }
        refreshListener.onRefresh(startIndex, requestNum, requestType, hasMore);
    }


    public void setconfigBean(TradeQueryConfigBean configBean) {
        this.configBean = configBean;
    }

}
