/*
 * Shows the cached holding stocks as a grid of cells with small trend charts, in two, three or
 * four columns picked from a drop-down. initViews builds the grid, starts the presenter, registers
 * with EventBus and reads the cached holdType 1 stocks, which it passes on to the quote service.
 * Quote pages then arrive as StockListData events and are written into gridData at their start
 * index. Each page triggers a trend request whose answers come back through onTrendData. gridData,
 * stockListData and arrangeType are shared by all these paths, and the paths that change the cells
 * end by pushing gridData into the current layout's adapter. A SetHoleEvent after the cache is
 * saved starts the cycle again.
 */
package com.obnonia.wealth.holdingstock;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import cn.feng.skin.manager.loader.SkinManager;

import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.wealth.R;
import com.obnonia.wealth.R2;
import com.obnonia.wealth.common.widget.popupwindow.CommonPopupWindow;
import com.obnonia.wealth.hq.bean.SelfGridBean;
import com.obnonia.wealth.hq.presenter.Hq33Presenter;
import com.obnonia.wealth.hq.utils.HqDataUtils;
import com.obnonia.wealth.hq.utils.PageSwitchUtils;
import com.obnonia.wealth.hq.utils.SelfCodeUtils;
import com.obnonia.wealth.hq.utils.StockType;
import com.obnonia.wealth.hq.widget.SelfTrendView;
import com.obnonia.wealth.net.HqFrame;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.base.BaseFragment;
import com.gallenor.base.bean.StockBase;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.resp.SetHoleEvent;
import com.gallenor.base.router.hqimpl.IHq33View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.router.hqimpl.StockListData;
import com.gallenor.base.router.hqimpl.TrendData;
import com.gallenor.base.router.hqimpl.TrendInfo;
import com.gallenor.base.utils.NetUtils;
import com.router.RouterForJiaYin;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class QlgHoldGridFragment extends BaseFragment implements IHq33View {
    @BindView(R2.id.tv_progress)
    TextView tvProgress;
    @BindView(R2.id.grid_hold)
    GridView mGridView;
    @BindView(R2.id.iv_triangle_sort)
    ImageView iv_triangle_sort;
    @BindView(R2.id.ll_sort)
    LinearLayout llSort;
    @BindView(R2.id.tv_sort)
    TextView tvSort;

    @BindView(R2.id.tv_arrange)
    TextView tvArrange;
    @BindView(R2.id.iv_triangle_range)
    ImageView iv_triangle_range;
    @BindView(R2.id.ll_arrange)
    LinearLayout llArrange;
    CommonPopupWindow popupWindow;

    /**
     * startIndex places this page's stocks in gridData; the field stays null until the first
     * StockListData event sets it.
     */
    private StockListData stockListData; // 请求到的股票列表数据
    /**
     * There is one adapter per layout, each created on first use and then kept, so switching back
     * to a layout reuses its adapter; refreshAdapter uses only the one for arrangeType.
     */
    private Adapter<SelfGridBean> adapter2x3 = null;
    private Adapter<SelfGridBean> adapter3x4 = null;
    private Adapter<SelfGridBean> adapter4x4 = null;
    private Hq33Presenter presenter = null;
    /**
     * Holds one cell for each stock in the whole list, not just the current page; cells whose page
     * has not arrived are "--" placeholders with no code.
     */
    private List<SelfGridBean> gridData = new ArrayList<>();//网格价格和分时图数据
    /**
     * This is also the row index in the arrangement drop-down; the default of 2 matches the
     * "4x4排列" label set in initViews.
     */
    int arrangeType = 2;//0:2x3排列  1:3x4排列  2:4x4排列

    public static QlgHoldGridFragment newInstance() {
        QlgHoldGridFragment fragment = new QlgHoldGridFragment();
        return fragment;
    }

    /**
     * Shows each cell as a label, type icon and trend, where the 3x4 and 4x4 variants show a name
     * and price instead. It builds the adapter once, sets the column count, attaches the adapter
     * and loads the current gridData, so a layout switch keeps the cells already received.
     */
    private void initAdapter2x3() {
        if (adapter2x3 == null) {
            adapter2x3 = new Adapter<SelfGridBean>(context, new int[]{R.layout.ql_item_self_2x3}) {
                @Override
                protected void convert(AdapterHelper CommonViewHolder, SelfGridBean selfGridBean) {
                    TextView tv_label = (TextView) CommonViewHolder.getView(R.id.tv_label);
                    SelfCodeUtils.setLabel(context, tv_label, selfGridBean.stockInfo);
                    ImageView imageView = (ImageView) CommonViewHolder.getView(R.id.iv_type);
                    SelfCodeUtils.setTypeIcon(imageView, selfGridBean.stockInfo.market);
                    SelfTrendView selfTrendView = (SelfTrendView) CommonViewHolder.getView(R.id.selfTrendView);
                    selfTrendView.setTrendData(selfGridBean);
                }
            };
        }
        mGridView.setNumColumns(2);
        mGridView.setAdapter(adapter2x3);
        adapter2x3.replaceAll(gridData);
    }

    /**
     * Same as initAdapter4x4 except for the item layout and the three columns.
     */
    private void initAdapter3x4() {
        if (adapter3x4 == null) {
            adapter3x4 = new Adapter<SelfGridBean>(context, new int[]{R.layout.ql_item_self_3x4}) {
                @Override
                protected void convert(AdapterHelper CommonViewHolder, SelfGridBean selfGridBean) {
                    // A null or empty name is shown as "--".
                    CommonViewHolder.setText(R.id.tv_zqmc, TextUtils.isEmpty(selfGridBean.stockInfo.name) ? "--" : selfGridBean.stockInfo.name);
                    TextView tv_price = (TextView) CommonViewHolder.getView(R.id.tv_price);
                    SelfCodeUtils.setPrice(context, tv_price, selfGridBean.stockInfo);
                    ImageView imageView = (ImageView) CommonViewHolder.getView(R.id.iv_type);
                    SelfCodeUtils.setTypeIcon(imageView, selfGridBean.stockInfo.market);
                    SelfTrendView selfTrendView = (SelfTrendView) CommonViewHolder.getView(R.id.selfTrendView);
                    selfTrendView.setTrendData(selfGridBean);
                }
            };
        }
        mGridView.setNumColumns(3);
        mGridView.setAdapter(adapter3x4);
        adapter3x4.replaceAll(gridData);
    }

    private void initAdapter4x4() {
        if (adapter4x4 == null) {
            adapter4x4 = new Adapter<SelfGridBean>(context, new int[]{R.layout.ql_item_self_4x4}) {
                @Override
                protected void convert(AdapterHelper CommonViewHolder, SelfGridBean selfGridBean) {
                    CommonViewHolder.setText(R.id.tv_zqmc, TextUtils.isEmpty(selfGridBean.stockInfo.name) ? "--" : selfGridBean.stockInfo.name);
                    TextView tv_price = (TextView) CommonViewHolder.getView(R.id.tv_price);
                    SelfCodeUtils.setPrice(context, tv_price, selfGridBean.stockInfo);
                    ImageView imageView = (ImageView) CommonViewHolder.getView(R.id.iv_type);
                    SelfCodeUtils.setTypeIcon(imageView, selfGridBean.stockInfo.market);
                    SelfTrendView selfTrendView = (SelfTrendView) CommonViewHolder.getView(R.id.selfTrendView);
                    selfTrendView.setTrendData(selfGridBean);
                }
            };
        }
        mGridView.setNumColumns(4);
        mGridView.setAdapter(adapter4x4);
        adapter4x4.replaceAll(gridData);
    }

    /**
     * 切换网格的排列方式
     */
    final void updateGridLayout() {
        // Values outside 0 to 2 match no case and leave the grid as it is.
        switch (arrangeType) {
            case 0:
                initAdapter2x3();
                break;
            case 1:
                initAdapter3x4();
                break;
            case 2:
                initAdapter4x4();
                break;
        }
    }

    /**
     * 清空网格并用占位数据重新填充
     */
    private void fillPlaceholders() {
        // Needs stockListData to be set. Example: a totalCount of 20 gives 20 cells named "--"
        // with a null code, which onItemClick skips and mergeStockInfo later overwrites page by
        // page.
        gridData.clear();
        for (int i = 0; i < stockListData.totalCount; i++) {
            SelfGridBean selfGridBean = new SelfGridBean();
            selfGridBean.stockInfo = new StockInfo();
            selfGridBean.stockInfo.name = "--";
            gridData.add(selfGridBean);
        }
    }

    /**
     * 刷新皮肤
     */
    private void updateSkin() {
        // An external skin gets the black triangle icon and the built-in skin the white one; the
        // cells are then rebound through refreshAdapter.
        boolean isWhiteSkin = SkinManager.getInstance().isExternalSkin();
        iv_triangle_sort.setImageResource(isWhiteSkin ? R.mipmap.ic_triangle_black : R.mipmap.ic_triangle_white);
        iv_triangle_range.setImageResource(isWhiteSkin ? R.mipmap.ic_triangle_black : R.mipmap.ic_triangle_white);
        refreshAdapter();
    }

    /**
     * 刷新网格
     * 将股票数据合并到网格数据，有网络时请求走势数据，并刷新
     */
    private void refreshGrid() {
        // Merging comes first so the redraw at the end shows the new stocks at once; trends are
        // requested only when online and arrive later in onTrendData.
        mergeStockInfo();
        if (NetUtils.isConnected(context))
            presenter.requestTrendData(stockListData.stockList);
        refreshAdapter();
    }

    private void mergeStockInfo() {
        int i = 0;
        for (StockInfo s : stockListData.stockList) {
            // Example: a startIndex of 8 with three stocks overwrites cells 8, 9 and 10. gridData
            // must already hold startIndex plus the page size in cells, or get throws
            // IndexOutOfBoundsException.
            SelfGridBean gridBean = gridData.get(stockListData.startIndex + i);
            gridBean.stockInfo = s;
            i++;
        }
    }

    /**
     * Rebinds only the adapter of the current layout, which updateGridLayout has created, and
     * passes the full gridData each time.
     */
    private void refreshAdapter() {
        switch (arrangeType) {
            case 0:
                adapter2x3.replaceAll(gridData);
                break;
            case 1:
                adapter3x4.replaceAll(gridData);
                break;
            case 2:
                adapter4x4.replaceAll(gridData);
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_selfcode_grid;
    }

    @Override
    protected void initViews() {
        // The sort control is hidden; only the arrangement control is used here.
        llSort.setVisibility(View.GONE);

        // Label and layout start at 4x4 to match the default arrangeType of 2.
        tvArrange.setText("4x4排列");
        updateGridLayout();

        // The presenter is created before registering and requesting, because the StockListData
        // answer runs refreshGrid, which calls the presenter.
        presenter = new Hq33Presenter(this);
        presenter.start();
        // The check prevents a second register, which EventBus rejects with an exception, if
        // initViews runs again.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        requestHoldStocks();
    }

    /**
     * 本地缓存的持仓（holdType 1）的行情列表；应答是 type 13 的 StockListData（见 onEvent）。
     */
    private void requestHoldStocks() {
        // Once Realm has loaded, queryHoldStocks hands over its code and market list in saved
        // order, and that list is passed straight to the quote service.
        HoldingStockCacheManager.getInstance().queryHoldStocks(stocks ->
                ARouter.getInstance().navigation(QlgSdkGetHqService.class).requestSelfStocks(stocks, null, null));
    }

    /**
     * 持仓缓存更新了
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetHoleEvent event) {
        // saveHoldStocks posts this after a save that carried a timestamp, so the grid re-reads
        // the cache and requests fresh quotes.
        requestHoldStocks();
    }

    @OnClick(R2.id.ll_arrange)
    public void SelfArrange() {
        // The popup is built once and reused; each row's list position doubles as its arrangeType
        // value.
        if (popupWindow == null) {
            final List<String> list = new ArrayList<>();
            list.add("2x3排列");
            list.add("3x4排列");
            list.add("4x4排列");
            CommonPopupWindow.Builder builder = new CommonPopupWindow.Builder(context);
            builder.setView(R.layout.ql_view_popupwindow_common);
            builder.setWidthAndHeight(200, ViewGroup.LayoutParams.WRAP_CONTENT);
            builder.setBackgroundLevel(1.0f);
            builder.setViewOnClickListener(new CommonPopupWindow.ViewInterface() {
                @Override
                public void getChildView(View view, final int layoutResId) {
                    ListView listView = (ListView) view.findViewById(R.id.listview);
                    final Adapter adapter = new Adapter<String>(context, R.layout.ql_item_popupwindow_textview) {
                        @Override
                        protected void convert(AdapterHelper CommonViewHolder, String s) {
                            CommonViewHolder.setText(R.id.tv_label, s);
                            // The row whose position equals arrangeType gets the basic colour, and
                            // the others get the main text colour.
                            CommonViewHolder.setTextColor(R.id.tv_label, SkinManager.getInstance().getColor(CommonViewHolder.getPosition() == arrangeType ? R.color.qlColorBasic : R.color.qlColorTextmain));
                        }
                    };
                    listView.setAdapter(adapter);
                    adapter.replaceAll(list);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Position 0, 1 or 2 becomes arrangeType before updateGridLayout reads
                            // it, and the label text comes from the same list.
                            arrangeType = position;
                            if (popupWindow != null) popupWindow.dismiss();
                            tvArrange.setText(list.get(position));
                            updateGridLayout();
                        }
                    });
                }
            });
            builder.setOutsideTouchable(true);
            popupWindow = builder.create();
        }
        // A click while the popup is open does nothing, rather than showing it a second time.
        if (!popupWindow.isShowing()) {
            popupWindow.showAsDropDown(llArrange);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Undoes the EventBus registration and the presenter start made in initViews.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        if (presenter != null) presenter.destroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StockListData stockListData) {
        // Events of the same class that carry other list types are ignored.
        if (stockListData == null || stockListData.type != HqFrame.STOCK_LIST) return;
        this.stockListData = stockListData;
        // A non-update event rebuilds every cell as a placeholder, sized to totalCount. An update
        // keeps the existing cells, so stocks merged from earlier pages stay.
        if (!stockListData.isUpdate) {
            fillPlaceholders();
        }
        refreshGrid();
    }

    @OnItemClick(R2.id.grid_hold)
    public void onItemClick(int position) {
        RouterForJiaYin.getInstance().reportEvent("event_selfEntryDetail");
        // The grid holds the stocks of every page received so far, so the detail page opens the tapped
        // cell's stock and pages through the grid's stocks; a "--" cell, whose page has not come, opens nothing.
        List<StockInfo> stocks = new ArrayList<>();
        int index = -1;
        for (int i = 0; i < gridData.size(); i++) {
            if (gridData.get(i).stockInfo.code == null) continue;
            // index counts only the real stocks before the tapped cell. Example: cells A, "--", B,
            // C with a tap on position 2 give stocks [A, B, C] and index 1, while a tap on
            // position 1 leaves index at -1.
            if (i == position) index = stocks.size();
            stocks.add(gridData.get(i).stockInfo);
        }
        if (index >= 0) PageSwitchUtils.openStockDetail(context, stocks, index);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden())
            updateSkin();
    }

    @Override
    public void onTrendData(TrendData trendData) {
        // Only trend answers of the stock-list kind are used, and only once the grid has cells.
        if (gridData == null || trendData == null || trendData.requestType != Hq33Presenter.TYPE_STOCK_LIST_TREND || gridData.size() == 0) return;
        int i = 0;
        // Only the current page is searched, because cell positions are known only for it.
        // Example: a startIndex of 8 and a match on the second stock fill cell 9.
        for (StockBase stockInfo : stockListData.stockList) {
            SelfGridBean selfGridBean = gridData.get(stockListData.startIndex + i);
            if (stockInfo.market == trendData.market && TextUtils.equals(stockInfo.code, trendData.code)) {
                selfGridBean.trendList.clear();
                // NEEQ stocks get their trend converted by HqDataUtils; all other stocks take the
                // points as sent.
                if (StockType.getType(selfGridBean.stockInfo) == StockType.NEEQ) {
                    List<TrendInfo> convertedData = HqDataUtils.convertTrendData(trendData, selfGridBean.stockInfo);
                    selfGridBean.trendList.addAll(convertedData);
                } else {
                    selfGridBean.trendList.addAll(trendData.trendList);
                }
                // Stops at the first cell with the same market and code.
                break;
            }
            i++;
        }
        // Redraws even when no cell matched.
        refreshAdapter();
    }
}
