/*
 * Runs configurable trade queries and turns each reply into colored rows of cells for a paged
 * list. Config is chosen with loadFunc or setConfigKey, and queryByType, queryWithFilter,
 * queryHistory and queryPage build the view's request bean from it. onNetResponse accepts a reply
 * only when mainId and subId equal the config's startRow and endRow. On success it posts a
 * TotalEvent when not in direct-connect mode and advances pageNo. Unless the "onItemClick"
 * preference is "1", it then calls fillRows. fillRows copies the record set into the app-wide
 * mMdbfnew, builds one row per record, appends to or replaces rows depending on pageMode, and
 * passes the list to showRows.
 */
package com.obnonia.hstrade.trade.presenter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.RzrqTradeNetProcess;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.stocktrade.fund.event.NumInfoEvent;
import com.obnonia.hstrade.trade.stocktrade.fund.event.TotalEvent;
import com.obnonia.hstrade.trade.view.ITradeQueryView;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.trade.R;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TradeQueryPresenter extends BasePresenter {
    private static final String TAG = TradeQueryPresenter.class.getSimpleName();
    private ITradeQueryView view;
    private QlMobileApp mobileApp;
    private String queryType;
    private int queryKind;
    private Context context;
    private TradeQueryConfigBean config;
    /**
     * Kept across replies so pageMode 2 can append page after page. The same instance goes to
     * showRows and to NumInfoEvent.
     */
    private List<List<StockItemData>> rows = new ArrayList<>();
    private int pageNo = 1;
    /**
     * Set only by queryPage. A value of 2 appends each reply's rows; any other value, including
     * the default 0, replaces them.
     */
    private int pageMode;
    /**
     * Starts empty and changes only through setConfigKey. loadFunc leaves it alone, so the
     * fun_100015 filter in fillRows applies only to configs chosen by key.
     */
    private String configKey = "";
    /**
     * Affects only the first fillRows after construction: that call clears rows even in append
     * mode.
     */
    private boolean firstPage = true;

    public TradeQueryPresenter(ITradeQueryView view) {
        this.view = view;
        mobileApp = QlMobileApp.getInstance();

    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary == 2 || auxiliary == 6) {
            if (mainId == config.startRow && subId == config.endRow) {
                L.i(TAG, "mainType:" + mainId + "childType:" + subId);
                view.hideLoading();
                switch (errorCode) {
                    case 100:
                        if (response instanceof MDBFNew) {
                            MDBFNew data = (MDBFNew) response;
                            if (!mobileApp.directConnect) {
                                L.i(TAG, data.getString(1831));
                                // Posted before the onItemClick check, so the total from field
                                // 1831 is sent even for a reply whose rows are skipped.
                                EventBus.getDefault().post(new TotalEvent(data.getString(1831)));
                            }
                            pageNo++;
                            if (TextUtils.equals(QLSpUtils.getInstance().getString("onItemClick"), "1")) {// 点击不加载到列表中
                                // The "1" flag is consumed by setting it to "2". Only this one
                                // reply is kept out of the list, and the next reply is filled
                                // normally.
                                QLSpUtils.getInstance().putString("onItemClick", "2");
                            } else {
                                fillRows(data);
                            }
                        }
                        break;
                    case 102:
                        // Messages containing "空记录", or exactly equal to the code-prefixed text,
                        // are suppressed just as in the new-entrust presenter.
                        String message = (String) response;
                        if (!message.contains("空记录") && !message.equals("-410612002证券代码不能为空")) {
                            view.showMessage(message);
                        }
                        break;
                }
            }
        }
    }


    /**
     * Identical request building to queryByType in the new-entrust presenter. pageMode keeps its
     * previous value.
     */
    public void queryByType(String type) {
        this.queryType = type;
        view.showLoading();
        TradeQueryRequestBean bean = view.getRequestBean();
        bean.startRow =config.startRow;
        bean.endRow =config.endRow;
        bean.columnTitles =config.columnTitles;
        if (bean.pageSize == 0) {
            bean.pageSize =config.pageSize;
        }
        if ("trade_query_rzrq".equals(type)) {
            bean.clientName = mobileApp.rzrqAccountInfo.basicInfo.clientName;
            bean.mobile = mobileApp.rzrqAccountInfo.basicInfo.mobile;
            RzrqTradeNetProcess.query(mobileApp.mTradeRzrqNet, bean);
        } else {
            bean.clientName = mobileApp.stockAccountInfo.basicInfo.clientName;
            bean.mobile = mobileApp.stockAccountInfo.basicInfo.mobile;
            StockTradeNetProcess.query(mobileApp.mTradeStockNet, bean);
        }
    }

    public TradeQueryPresenter(ITradeQueryView view, int queryKind) {
        this.view = view;
        mobileApp = QlMobileApp.getInstance();
        this.queryKind = queryKind;
    }

    public void setContext(Context context) {
        this.context = context;

    }

    /**
     * Does not update configKey, unlike setConfigKey.
     */
    public void loadFunc(int funcNo) {
        config = mobileApp.configManager.getQueryConfig("fun_" + funcNo);
        view.applyConfig(config);
    }

    public void setConfigKey(String key) {
        this.configKey = key;
        config = mobileApp.configManager.getQueryConfig(key);
        view.applyConfig(config);
    }

    /**
     * The filter goes only into bean.stockCode and bean.bizType. columnTitles is the config's own
     * map, with no extra entries added.
     */
    public void queryWithFilter(String stockCode, String bizType, String type) {
        this.queryType = type;
        view.showLoading();
        TradeQueryRequestBean bean = view.getRequestBean();
        bean.startRow = config.startRow;
        bean.endRow = config.endRow;
        if (bean.pageSize == 0) {
            bean.pageSize = config.pageSize;
        }
        bean.stockCode = stockCode;
        bean.bizType = bizType;
        bean.columnTitles = config.columnTitles;
        if ("trade_query_rzrq".equals(type)) {
            bean.clientName = mobileApp.rzrqAccountInfo.basicInfo.clientName;
            bean.mobile = mobileApp.rzrqAccountInfo.basicInfo.mobile;
            RzrqTradeNetProcess.queryWithFilter(mobileApp.mTradeRzrqNet, bean);
        } else {
            bean.clientName = mobileApp.stockAccountInfo.basicInfo.clientName;
            bean.mobile = mobileApp.stockAccountInfo.basicInfo.mobile;
            StockTradeNetProcess.queryWithFilter(mobileApp.mTradeStockNet, bean);
        }
    }

    /** 历史查询：起止日期（yyyyMMdd）随请求发出，其余同 queryByType。 */
    public void queryHistory(String startDate, String endDate, String type) {
        TradeQueryRequestBean bean = view.getRequestBean();
        bean.startDate = startDate;
        bean.endDate = endDate;
        // The dates must already be in the bean, because queryByType fetches the request bean from
        // the view again and only overwrites row ids, titles and an unset pageSize.
        queryByType(type);
    }

    /**
     * Builds the same request as queryByType but first records pageMode. The reply that follows
     * will then append its rows when the mode is 2, or replace them otherwise.
     */
    public void queryPage(String type, int pageMode) {
        this.queryType = type;
        this.pageMode = pageMode;
        view.showLoading();
        TradeQueryRequestBean bean = view.getRequestBean();
        bean.startRow = config.startRow;
        bean.endRow = config.endRow;
        bean.columnTitles = config.columnTitles;
        if (bean.pageSize == 0) {
            bean.pageSize = config.pageSize;
        }
        if ("trade_query_rzrq".equals(type)) {
            bean.clientName = mobileApp.rzrqAccountInfo.basicInfo.clientName;
            bean.mobile = mobileApp.rzrqAccountInfo.basicInfo.mobile;
            RzrqTradeNetProcess.query(mobileApp.mTradeRzrqNet, bean);
        } else {
            bean.clientName = mobileApp.stockAccountInfo.basicInfo.clientName;
            bean.mobile = mobileApp.stockAccountInfo.basicInfo.mobile;
            StockTradeNetProcess.query(mobileApp.mTradeStockNet, bean);
        }
    }

    private void fillRows(MDBFNew response) {
        // Created lazily on the first filled reply, then overwritten by TradeInfoUitls.copy on
        // each one after that.
        if (mobileApp.mMdbfnew == null) {
            mobileApp.mMdbfnew = new MDBFNew();
        }
        TradeInfoUitls.copy(response, mobileApp.mMdbfnew, 0);
        if (firstPage) {
            rows.clear();
            firstPage = false;
        }
        // Example: in pageMode 2, replies of 10 and then 8 records leave 18 rows. In pageMode 1
        // the second reply leaves 8. Both counts assume no rows are dropped by the fun_100015
        // filter.
        if (pageMode != 2) {
            rows.clear();
        }

        int rowCount = response.getRecordCount();
        StockItemData data;
        ArrayList<StockItemData> row;
        for (int i = 0; i < rowCount; i++) {
            response.moveTo(i);
            row = new ArrayList<>();
            int color = 0;
            try {
                // Field 219 picks the base color: 1, 48 or 186 gives red, 2, 49 or 187 gives blue,
                // and anything else gives the main text color. A non-empty field 198 then
                // overrides by its sign, so 219 = 1 with 198 = "-3.5" ends up blue. If 198 cannot
                // be parsed, the catch keeps the color from 219.
                int action = response.getInt(219);
                switch (action) {
                    case 1:
                    case 48:
                    case 186:
                        color = SkinManager.getInstance().getColor(R.color.qlColorTextRed);
                        break;
                    case 2:
                    case 49:
                    case 187:
                        color = SkinManager.getInstance().getColor(R.color.qlColorTextBlue);
                        break;
                    default:
                        color = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
                }
                if (!TextUtils.isEmpty(response.getString(198))) {
                    double incomeBalance = Double.parseDouble(response.getString(198));
                    if (incomeBalance > 0) {
                        color = SkinManager.getInstance().getColor(R.color.qlColorTextRed);
                    } else if (incomeBalance < 0) {
                        color = SkinManager.getInstance().getColor(R.color.qlColorTextBlue);
                    } else {
                        color = SkinManager.getInstance().getColor(R.color.qlColorTextmain);
                    }
                }
            } catch (NumberFormatException e) {
                L.e(TAG, "NumberFormatException:_InBalance--->"+response.getString(198));
            }
            // Builds one cell per config.codeList entry, in order, each tagged with its field id.
            // Cells take the row color, except fields 1172, 1509 and 187, which are set to red;
            // the queryKind 104 rule below still overrides them.
            for (int j = 0; j < config.codeList.size(); j++) {
                data = new StockItemData();
                data.fieldId = config.codeList.get(j);
                data.text = response.getString(config.codeList.get(j));
                data.textColor = color;
                if (config.codeList.get(j) == 1172) {
                    data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextRed);
                }
                if (config.codeList.get(j) == 1509) {
                    data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextRed);
                }
                if (config.codeList.get(j) == 187) {
                    data.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextRed);
                }

                // For queryKind 104 the sign of field 198 decides every cell, these red columns
                // included: below 0 gives qlColorDown, otherwise Color.RED (0xFFFF0000),
                // opaque red in ARGB. A parse failure keeps the color set above.
                if(queryKind==104){
                    String money=response.getString(198);
                    if(!TextUtils.isEmpty(money)){
                        try {
                            double m=Double.parseDouble(money);
                            if(m<0){
                                data.textColor= SkinManager.getInstance().getColor(R.color.qlColorDown);
                            }else{
                                data.textColor=Color.RED;// 红色
                            }
                        }catch (NumberFormatException e){
                            e.printStackTrace();
                        }
                    }
                }
                row.add(data);
                // 最后一行末尾追加分页标志
                if (j == config.codeList.size() - 1 && i == rowCount - 1) {
                    // Only the last record's row gets this extra cell, placed after its final
                    // codeList cell. An empty codeList means no flag is added. Outside
                    // direct-connect mode the cell shows field 1831, the same value posted in
                    // TotalEvent; in direct-connect mode it shows 1829.
                    String isFinish = response.getString(1831);
                    String pageFlag = response.getString(1829);
                    data = new StockItemData();
                    data.fieldName = "分页标志";
                    if (!QlMobileApp.getInstance().directConnect) {
                        data.text = isFinish;
                    } else {
                        data.text = pageFlag;
                    }
                    row.add(data);
                }
            }
            // This runs after the page flag, so on the last row an added summary cell comes after
            // the flag.
            addSummaryCell(row, response);
            // With configKey fun_100015 and qsdm 50, a record is kept only when field 257 equals
            // one of the two listed texts. Other rows are built and then discarded.
            if (TextUtils.equals(configKey, "fun_100015") && QlMobileApp.getInstance().qsdm == 50) {
                String result = response.getString(257);
                if (TextUtils.equals("银行转证券", result) || TextUtils.equals("证券转银行", result)) {
                    rows.add(row);
                }
            } else {
                rows.add(row);
            }

        }
        // For queryKind 103 the whole accumulated list is also published on the EventBus before it
        // is shown.
        if (queryKind == 103) {
            EventBus.getDefault().post(new NumInfoEvent(rows));
        }
        // Gets the same list even when a reply holds zero records. Outside append mode that list
        // is then empty; in mode 2 it still holds the earlier pages.
        view.showRows(rows);
    }

    // 按查询功能在行末追加一个额外字段
    private void addSummaryCell(ArrayList<StockItemData> row, MDBFNew response) {
        // At most one cell is added, without a fieldId, chosen by queryType and the config's
        // startRow/endRow pair; pairs not listed add nothing. For example, a stock query with 5/34
        // appends field 184. A margin query with queryKind 217 and any pair other than 5/16 or 5/1
        // appends field 1698.
        StockItemData data = new StockItemData();
        if ("trade_query_rzrq".equals(queryType)) {
            if (config.startRow == 5 && config.endRow == 16) {
                data.text = response.getString(22);
                row.add(data);
            } else if (config.startRow == 5 && config.endRow == 1) {
                data.text = response.getString(22);
                row.add(data);
            } else if (queryKind == 217) {
                data.text = response.getString(1698);
                row.add(data);
            }

        } else {
            if (config.startRow == 5 && config.endRow == 1) {
                data.text = response.getString(22);
                row.add(data);
            } else if (config.startRow == 5 && config.endRow == 34) {
                data.text = response.getString(184);
                row.add(data);
            } else if (config.startRow == 5 && config.endRow == 104) {
                data.text = response.getString(190);
                row.add(data);
            } else if (config.startRow == 5 && config.endRow == 131) {
                data.text = response.getString(22);
                row.add(data);
            } else if (config.startRow == 5 && config.endRow == 46) {
                data.text = response.getString(1173);
                L.i(TAG, data.text);
                row.add(data);
            }
        }
    }
}
