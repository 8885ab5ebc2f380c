/*
 * Lists the constituent stocks of the item named by a sticky StockChangeEvent in a sortable,
 * paged, horizontally scrolling list. Two inputs must both be present before any request is sent:
 * field ids from GetReportFildPresenter (onFieldInfoLoaded) and a code resolved from the event's
 * name through the app's ini file. Whichever of the two arrives second issues the first request.
 * requestStocks builds an HKRankBean for Hq24Presenter, and each loaded list is kept for item
 * clicks and passed to reportFieldPresenter. The sticky header view receives rows through
 * onListDataLoaded. Header clicks and refreshes re-enter requestStocks with their own sort and
 * paging.
 */
package com.obnonia.wealth.hq.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;

import com.mszq.gallenor.R;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.base.BaseLazyFragment;
import com.obnonia.wealth.common.widget.ComponentStickyHeadView;
import com.obnonia.wealth.common.widget.HVListView;
import com.obnonia.wealth.hq.bean.HKRankBean;
import com.obnonia.wealth.hq.bean.HVScrollFiledInfo;
import com.obnonia.wealth.hq.bean.HvListData;
import com.obnonia.wealth.hq.event.StockChangeEvent;
import com.obnonia.wealth.hq.presenter.Hq24Presenter;
import com.obnonia.wealth.hq.utils.GetReportFildPresenter;
import com.obnonia.wealth.hq.utils.HqSortUtils;
import com.obnonia.wealth.hq.utils.PageSwitchUtils;
import com.obnonia.wealth.hq.view.IHq24View;
import com.obnonia.wealth.hq.view.IHqFiledInfoView;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.router.hqimpl.StockListData;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.STD;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 成分股
 */
public class ComponentStockFragment extends BaseLazyFragment implements IHq24View, IHqFiledInfoView {

    private static final String logTag = ComponentStockFragment.class.getSimpleName();


    @BindView(R.id.hv_list_view)
    HVListView hvListView;

    @BindView(R.id.sticky_headview)
    ComponentStickyHeadView stickyHeadView;

    /**
     * Null until field info loads; both request triggers wait for it, and every request sends it
     * as fieldIds.
     */
    private byte[] rankData;
    private Hq24Presenter presenter = null;
    /**
     * Null when the event's name has no match in the ini file, which also blocks requests from
     * onFieldInfoLoaded.
     */
    private String currentStockCode;

    /**
     * Updated by every requestStocks call, so reloads after an event or field-info load reuse the
     * last sort the user picked.
     */
    private int sortColumn = 23;
    private int sortOrder = 2;
    private GetReportFildPresenter reportFieldPresenter;
    /**
     * Last list received, used to open the detail page from a clicked row.
     */
    private StockListData stockList;

    @Override
    public int getLayoutId() {
        return R.layout.qlg_fragment_component_stock;
    }


    private ComponentStickyHeadView.OnHeaderClickedListener headerClickListener = new ComponentStickyHeadView.OnHeaderClickedListener() {
        @Override
        public void onHeaderClicked(int sortColumn, int sortOrder, TextView fixTextView) {
            // A new sort always restarts from the first row and fetches 30 rows.
            requestStocks(0, 30, sortColumn, sortOrder);
        }
    };

    private ComponentStickyHeadView.OnRefreshListener refreshListener = new ComponentStickyHeadView.OnRefreshListener() {
        @Override
        public void onRefresh(int start, int rcount, int sortColumn, int sortOrder) {
            requestStocks(start, rcount, sortColumn, sortOrder);
        }
    };
    private ComponentStickyHeadView.OnItemClickListener itemClickListener = new ComponentStickyHeadView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // Clicks at positions beyond the loaded list are ignored. The detail page gets the
            // whole list plus the position.
            if (stockList != null && position < stockList.stockList.size()) {
                PageSwitchUtils.openStockDetail(context, stockList.stockList, position);
            }
        }
    };

    @Override
    public void onFirstUserVisible() {
        stickyHeadView.setOnHeaderClickedListener(headerClickListener);
        stickyHeadView.setOnItemClickedListener(itemClickListener);
        stickyHeadView.setOnRefreshListener(refreshListener);
        // Listeners are attached before the field-info load so the header is ready when
        // onFieldInfoLoaded configures it.
        stickyHeadView.setListView(hvListView);
        reportFieldPresenter = new GetReportFildPresenter(this);
        reportFieldPresenter.loadFieldInfo("componentfiled");
        registerAndLoad();
    }

    @Override
    public void onUserInvisible() {
        super.onUserInvisible();
        unregisterAndStop();
    }

    @Override
    public void onUserVisible() {
        registerAndLoad();
    }


    @Override
    public void onFieldInfoLoaded(HVScrollFiledInfo fieldInfo) {
        stickyHeadView.setFixHead("名称");
        stickyHeadView.setIsShowFixTextView(true);
        // The fixed "名称" column is shown beside 3 scrolling fields, and sorting starts from the
        // stored sortColumn and sortOrder.
        stickyHeadView.setScrollFiledNum(3);
        stickyHeadView.setHeadGroupData(fieldInfo.headItems);
        stickyHeadView.setIsSupportSort(true);
        stickyHeadView.setDefaultSort(sortColumn, sortOrder);
        rankData = fieldInfo.fieldIds;
        // Without a code yet, the request is left to onEvent, which fires once a StockChangeEvent
        // arrives.
        if (TextUtils.isEmpty(currentStockCode)) {
            return;
        }
        requestStocks(0, 30, sortColumn, sortOrder);
    }

    @Override
    public void onListDataLoaded(HvListData data) {
        stickyHeadView.setListData(data);
    }

    @Override
    public void onStockListLoaded(StockListData stockData) {
        // Stored before it is passed on, so item clicks index the same list that produced the
        // rows.
        stockList = stockData;
        reportFieldPresenter.loadListData(stockData);

    }

    @Override
    public HKRankBean getHKRankBean() {
        return null;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(StockChangeEvent event) {
        if (event == null) {
            return;
        }
        QlgLog.debug(logTag, "StockChangeEvent");
        // The code is overwritten even when the lookup fails, so a later field-info load cannot
        // request for a previous stock.
        currentStockCode = findStockCode(event.stockName);
        if (TextUtils.isEmpty(currentStockCode)) {
            return;
        }
        if (rankData == null) {
            return;
        }
        requestStocks(0, 30, sortColumn, sortOrder);
    }

    /**
     * Scans entries c1..cN of the "成份股" ini section, where N is its "num" key. Each entry is
     * comma-separated, with the code in field 1 and the name in field 3. The first name match
     * wins. A missing or zero num, or no match, returns null.
     */
    private String findStockCode(String stockName) {

        MIniFile mIniFile = QlgHqApp.getInstance().getIniFile();
        int bandNum = mIniFile.getInt("成份股", "num", 0);
        for (int i = 1; i <= bandNum; i++) {
            String entry = mIniFile.getString("成份股", "c" + i, "");
            String code = STD.splitField(entry, 1, ',');
            String name = STD.splitField(entry, 3, ',');
            if (TextUtils.equals(name, stockName)) {
                return code;
            }
        }
        return null;
    }


    public static ComponentStockFragment newInstance() {
        return new ComponentStockFragment();
    }

    private void registerAndLoad() {
        // The presenter is created once and reused across visibility changes: start() runs on every
        // show and destroy() on every hide.
        if (presenter == null) {
            presenter = new Hq24Presenter(this);
        }
        // start() runs on every show even though the presenter is reused, pairing with destroy()
        // in unregisterAndStop.
        presenter.start();
        // Registering after start() means a replayed sticky event that triggers a request finds
        // the presenter already started.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    private void unregisterAndStop() {
        // Unsubscribing before destroy() keeps an incoming event from issuing a request through a
        // destroyed presenter.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (presenter != null) {
            presenter.destroy();
        }
    }

    private void requestStocks(int start, int rcount, int sortColumn, int sortOrder) {
        // The chosen sort is stored first so later automatic reloads repeat it.
        this.sortColumn = sortColumn;
        this.sortOrder = sortOrder;
        HKRankBean rankBean = new HKRankBean();
        rankBean.code = currentStockCode;
        // The sort code from HqSortUtils.getSortType is narrowed to a byte, so only its low 8 bits are sent.
        rankBean.sortType = (byte) HqSortUtils.getSortType(sortColumn, sortOrder);
        rankBean.startIndex = start;
        rankBean.count = rcount;
        rankBean.fieldIds = rankData;
        rankBean.rankType = 1;
        // presenter is non-null here because registerAndLoad runs in onFirstUserVisible, before
        // any listener or event can call this.
        presenter.requestStockList(rankBean);
    }


}
