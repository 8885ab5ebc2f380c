/*
 * Runs a configured query and turns each reply into grid rows for the view. setConfigKey must be
 * called first, because it loads the config that queryHistory reads and that onNetResponse uses to
 * recognise its reply. queryHistory records which business type to expect, tells the view the
 * query started, and sends the request. The matching reply ends the query and either reports an
 * error or builds the rows.
 */
package com.obnonia.hstrade.trade.presenter;

import android.util.SparseArray;

import com.gallenor.base.bean.StockItemData;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.RzrqTradeNetProcess;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.view.ITradeQueryViewNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 两行一格表格（NewSigleLineHVScrollView）的配置查询：请求同 TradeQueryPresenter（"trade_query_rzrq" 走融资
 * 融券连接）；翻页时页面请求的 endRow 是这一页的末行（用过即归零）。每条记录一行，格子依次为 codeList 各字段，
 * 最后一行末尾加 "分页标志"（记录总数 1831）；另给出各条记录的全部字段。
 */
public class BuySellQueryPresenterNew extends BasePresenter {
    private final ITradeQueryViewNew view;
    private final QlMobileApp app = QlMobileApp.getInstance();
    private TradeQueryConfigBean config;
    private int businessType;

    public BuySellQueryPresenterNew(ITradeQueryViewNew view) {
        this.view = view;
    }

    public void setConfigKey(String key) {
        config = app.configManager.getQueryConfig(key);
        view.onConfigLoaded(config);
    }

    public void queryCurrent(String type) {
        queryHistory(null, null, type);
    }

    public void queryHistory(String startDate, String endDate, String type) {
        TradeQueryRequestBean page = view.getRequestBean();
        // A page size of zero or less in the config falls back to 20 rows.
        int pageSize = config.pageSize > 0 ? config.pageSize : 20;
        TradeQueryRequestBean bean = new TradeQueryRequestBean();
        bean.startRow = config.startRow;
        bean.endRow = config.endRow;
        bean.pageSize = pageSize;
        // The config's own map is assigned, not copied, so the request shares it.
        bean.columnTitles = config.columnTitles;
        bean.startDate = startDate;
        bean.endDate = endDate;
        // The view's endRow marks the last row of the wanted page. With page size 20, endRow 40
        // gives start row "21", and endRow 0 gives null, the first page.
        bean.startFonds = page.endRow > 0 ? String.valueOf(page.endRow - pageSize + 1) : null;
        // If the view returns this same bean next time, the zero makes a later query start at the
        // first page unless endRow is set again.
        page.endRow = 0;
        boolean rzrq = "trade_query_rzrq".equals(type);
        AccountInfo account = rzrq ? app.rzrqAccountInfo : app.stockAccountInfo;
        bean.clientName = account.basicInfo.clientName;
        bean.mobile = account.basicInfo.mobile;
        view.onQueryStart();
        if (rzrq) {
            // The expected business type is stored per query, so the reply filter follows the
            // connection actually used.
            businessType = app.mTradeRzrqNet.businessType;
            RzrqTradeNetProcess.query(app.mTradeRzrqNet, bean);
        } else {
            businessType = app.mTradeStockNet.businessType;
            StockTradeNetProcess.query(app.mTradeStockNet, bean);
        }
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (config == null || auxiliary != businessType || mainId != config.startRow || subId != config.endRow) {
            return;
        }
        view.onQueryEnd();
        if (errorCode != 100) {
            // An error whose text contains 空记录 means no records and is not shown; every other
            // error text is shown.
            if (!((String) response).contains("空记录")) {
                view.showError((String) response);
            }
            return;
        }
        MDBFNew data = (MDBFNew) response;
        List<List<StockItemData>> rows = new ArrayList<>();
        List<SparseArray<String>> records = new ArrayList<>();
        for (int r = 0; r < data.getRecordCount(); r++) {
            data.moveTo(r);
            List<StockItemData> row = new ArrayList<>();
            for (int field : config.codeList) {
                StockItemData cell = new StockItemData();
                cell.fieldId = field;
                cell.text = data.getString(field);
                row.add(cell);
            }
            SparseArray<String> record = new SparseArray<>();
            // Besides the configured cells, each record keeps all of its fields, keyed by field
            // id.
            for (int i = 0; i < data.getFieldCount(); i++) {
                record.put(data.getFieldId(i), data.getString(data.getFieldId(i)));
            }
            rows.add(row);
            records.add(record);
        }
        if (!rows.isEmpty()) {
            StockItemData paging = new StockItemData();
            paging.fieldName = "分页标志";
            // After the loop the cursor rests on the last record, so the paging flag is read from
            // it. It is added as an extra cell only when at least one row exists.
            paging.text = data.getString(1831);
            rows.get(rows.size() - 1).add(paging);
        }
        view.showQueryResult(rows, records);
    }
}
