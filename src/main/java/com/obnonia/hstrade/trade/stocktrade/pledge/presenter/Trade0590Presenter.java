/*
 * Loads the list of pledge terms with an empty request and gives them to the page as DeadlineBean
 * objects. query sends the request on the stock trade connection. onNetResponse keeps only replies
 * with main type 5, sub type 0x90 and code 100. It walks every record and hands over the finished
 * list in a single callback.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.DeadlineBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade0590View;

import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 股票质押的期限（0590）：名称 2310、期限 2311、合约代码 2312、购回利率 2313。
 */
public class Trade0590Presenter extends BasePresenter {
    private final ITrade0590View view;

    public Trade0590Presenter(ITrade0590View view) {
        this.view = view;
    }

    public void query() {
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 5, 0x90, new HashMap<Integer, String>());
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 5 || subId != 0x90) {
            return;
        }
        // Other reply codes reach no view method.
        if (errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            List<DeadlineBean> list = new ArrayList<>();
            // Each record is read after moveTo(i). A reply with zero records gives an empty list,
            // which is still delivered.
            for (int i = 0; i < data.getRecordCount(); i++) {
                data.moveTo(i);
                DeadlineBean deadline = new DeadlineBean();
                deadline.name = data.getString(2310);
                deadline.termCode = data.getString(2311);
                deadline.contractCode = data.getString(2312);
                deadline.repurchaseRate = data.getString(2313);
                list.add(deadline);
            }
            view.onDeadlinesLoaded(list);
        }
    }
}
