/*
 * A paged query list built in code: a header row of equal-width cells above a ListView whose rows
 * show each record's codeList fields, coloured by field 219. Records from setData pile up in
 * records, and totalCount from field 1831 of each page says how many exist. When scrolling stops
 * on the last row, requestMore asks OnRefreshListener for the next page, and loading blocks
 * repeats until data arrives. Tapping a row either confirms and sends a cancel for list type DRWT
 * or posts a ListItemClickItem; after a cancel reply the list is emptied and reloaded from row 1.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.utils.ToastUtils;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.trade.event.ListItemClickItem;
import com.obnonia.hstrade.trade.view.IClickCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 委托、持仓一类的查询列表：表头（setHeadGroupData），每条记录一行，依次为 codeList 各字段（买入红、卖出蓝，
 * 字段 219）。记录总数在字段 1831；滚到底且还有记录时请下一页（OnRefreshListener：起止行与定位串，即下一页的
 * 起始行）。列表类型 DRWT（当日委托）时点一行可撤单（0335：合同编号 193、股东账号 190）：确认后发出，应答后提示并
 * 从第一页重查；其他类型点一行发出 ListItemClickItem（全部记录、交易类别与行号）。
 */
public class NewEntrustListView extends LinearLayout {
    private final LinearLayout headLayout;
    private final ListView listView;
    /**
     * Holds every page received so far; the adapter and click handlers read it by moving its
     * cursor to a row.
     */
    private MDBFNew records = new MDBFNew();
    private List<Integer> codeList = new ArrayList<>();
    private String listType = "";
    private OnRefreshListener refreshListener;
    /**
     * Set while a page request is outstanding and cleared by setData or setFree, so one page is
     * not requested twice.
     */
    private boolean loading;
    private int totalCount;
    private int pageSize = 20;
    private int tradeType;

    public interface OnRefreshListener {
        void onRefresh(int startRow, int endRow, String startFonds);
    }

    public NewEntrustListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headLayout = new LinearLayout(context);
        addView(headLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        listView.setId(R.id.listview);
        addView(listView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // adapter is a field initializer written below, but Java runs field initializers before
        // the constructor body, so it is already built here.
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                // With no records both sides can be -1; the count check against totalCount in
                // requestMore then decides whether anything is sent.
                if (state == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == records.getRecordCount() - 1) {
                    requestMore();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if ("DRWT".equals(listType)) {
                    confirmCancel(position);
                } else {
                    // The whole records object and the row index are posted, so receivers read the
                    // row by moving the cursor of records themselves.
                    EventBus.getDefault().post(new ListItemClickItem(records, tradeType, position));
                }
            }
        });
    }

    /** 点一行（当日委托以外）发出的 ListItemClickItem 所带的交易类别。 */
    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /** 列表类型（CC 持仓、WT 委托、DRWT 当日委托）与各列的字段号。 */
    public void setListType(String listType, List<Integer> codeList) {
        this.listType = listType == null ? "" : listType;
        this.codeList = codeList;
    }

    /** 列表的查询功能（配置键，如 fun_100102）：每页条数取它的配置。 */
    public void setFuncId(String funcId) {
        // A missing query config keeps the default of 20, and a configured size below 1 is raised
        // to 1.
        pageSize = QlMobileApp.getInstance().configManager.getQueryConfig(funcId) == null ? 20
                : Math.max(1, QlMobileApp.getInstance().configManager.getQueryConfig(funcId).pageSize);
    }

    public void setHeadGroupData(List<StockItemData> heads) {
        headLayout.removeAllViews();
        for (StockItemData head : heads) {
            // Header cells use the same zero-width, weight-1 layout as row cells, so columns line
            // up when the header and codeList have the same count.
            headLayout.addView(cell(head.text, SkinManager.getInstance().getColor(R.color.qlColorTextHint)), cellParams());
        }
    }

    public void setFree() {
        records = new MDBFNew();
        loading = false;
        totalCount = 0;
        adapter.notifyDataSetChanged();
    }

    /** 一页记录：clear 时先清空，否则接在已有的后面。 */
    public void setData(MDBFNew data, boolean clear) {
        if (clear) {
            records = new MDBFNew();
        }
        loading = false;
        data.moveToFirst();
        // The total is read from the first record of each page and replaces the previous one.
        totalCount = data.getInt(1831);
        // Appends every record of the page, from index 0, after the ones already held.
        TradeInfoUitls.copy(data, records, 0);
        adapter.notifyDataSetChanged();
    }

    /** 已显示的记录数。 */
    public int getCount() {
        return records.getRecordCount();
    }

    private void requestMore() {
        int count = records.getRecordCount();
        if (!loading && refreshListener != null && count < totalCount) {
            loading = true;
            // Asks for the next pageSize rows after those held, 1-based: with 20 held, pageSize 20
            // and a total of 45, onRefresh gets 21, 40 and "21".
            refreshListener.onRefresh(count + 1, count + pageSize, String.valueOf(count + 1));
        }
    }

    private void confirmCancel(int position) {
        records.moveTo(position);
        // Order number and account are read into finals now, because getView moves the same cursor
        // while the dialog is open.
        final String orderNo = records.getString(193);
        final String holder = records.getString(190);
        List<String> lines = Arrays.asList("证券代码：" + records.getString(183), "证券名称：" + records.getString(184),
                "委托价格：" + records.getString(185), "委托数量：" + records.getString(186), "合同编号：" + orderNo);
        DialogUtils dialog = new DialogUtils(getContext(), "撤单确认", "确定撤销这笔委托吗？", lines, false);
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                cancel(orderNo, holder);
            }
        });
        dialog.show();
    }

    private void cancel(String orderNo, String holder) {
        final QlMobileApp app = QlMobileApp.getInstance();
        // The listener is started before the request is sent so the reply cannot arrive unheard,
        // and it stops itself after the first matching reply.
        new BasePresenter() {
            @Override
            public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
                // Replies for other modules or functions are ignored; only main 3, sub 0x35 on the
                // trade connection is handled.
                if (auxiliary == app.mTradeStockNet.businessType && mainId == 3 && subId == 0x35) {
                    stop();
                    // Error code 100 means the response is an MDBFNew whose field 559 holds the
                    // message; otherwise the response is shown as a string.
                    ToastUtils.showToast(getContext(), errorCode == 100 ? ((MDBFNew) response).getString(559) : (String) response);
                    setFree();
                    if (refreshListener != null) {
                        // The reload starts again at row 1 with no position string.
                        refreshListener.onRefresh(1, pageSize, null);
                    }
                }
            }
        }.start();
        Map<Integer, String> fields = new HashMap<>();
        fields.put(193, orderNo);
        fields.put(190, holder);
        StockTradeNetProcess.request(app.mTradeStockNet, 3, 0x35, fields);
    }

    private TextView cell(String text, int color) {
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setPadding(0, 16, 0, 16);
        view.setTextSize(13);
        view.setText(text);
        view.setTextColor(color);
        return view;
    }

    private static LayoutParams cellParams() {
        return new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
    }

    private final BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return records.getRecordCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Moves the shared cursor, so any code reading records afterwards sees this row.
            records.moveTo(position);
            String side = records.getString(219);
            // Field 219 value 1 paints the row red and 2 blue; anything else, an empty value
            // included, uses the main text colour.
            int color = SkinManager.getInstance().getColor(TextUtils.equals(side, "1") ? R.color.qlColorTextRed
                    : TextUtils.equals(side, "2") ? R.color.qlColorTextBlue : R.color.qlColorTextmain);
            LinearLayout row = new LinearLayout(getContext());
            for (int field : codeList) {
                row.addView(cell(records.getString(field), color), cellParams());
            }
            return row;
        }
    };
}
