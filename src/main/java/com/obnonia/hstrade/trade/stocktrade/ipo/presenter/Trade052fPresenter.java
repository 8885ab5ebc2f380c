/*
 * Requests one page of subscription records on the margin or stock channel and shows only today's
 * entries that are not in state "2". requestData remembers the type and sends the page request.
 * onEvent picks out this function's reply, and decodeItems rebuilds the filtered list. The list
 * and the remembered type then go to view.showIpoList together. An error reply is only logged.
 */
package com.obnonia.hstrade.trade.stocktrade.ipo.presenter;

import android.text.TextUtils;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.RzrqTradeNetProcess;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.stocktrade.ipo.bean.IPOItemBean;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade052fView;
import com.gallenor.base.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class Trade052fPresenter extends BasePresenter {
    private static final String TAG = Trade052fPresenter.class.getSimpleName();

    private List<IPOItemBean> items;
    private QlMobileApp app = QlMobileApp.getInstance();
    private ITrade052fView view;
    /**
     * Holds the type of the latest requestData call; if two requests overlap, both replies are
     * tagged with the later type.
     */
    private int requestType;

    public Trade052fPresenter(ITrade052fView view) {
        this.view = view;
        items = new ArrayList<>();
    }


    /**
     * pageIndex is passed unchanged to either channel; the presenter keeps no paging state, and
     * each reply replaces the list rather than adding to it.
     */
    public void requestData(int type,int pageIndex) {
        requestType = type;
        //225和810走融资融券通道
        if (type == 225 ||
                type == 810) {
            RzrqTradeNetProcess.request052f(app.mTradeRzrqNet,
                    app.rzrqAccountInfo,pageIndex);
        } else {
            StockTradeNetProcess.request052f(app.mTradeStockNet,
                    app.stockAccountInfo,pageIndex);
        }
    }

    @Override
    public void onEvent(int type, int result, int major, int subID, final Object obj) {
        if (type == 2
                || type == 6) {
            //功能号052f
            if (major == 5 &&
                    subID == 47) {
                L.log(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subID + "]");
                switch (result) {
                    //102:错误返回
                    case 102:
                        String msg = (String) obj;
                        L.log(TAG, "MSG_RET_ERROR：msg：" + msg);
                        break;
                    //100:数据返回
                    case 100:
                        if (obj instanceof MDBFNew) {
                            MDBFNew mdbf = (MDBFNew) obj;
                            decodeItems(mdbf);
                            // The type passed here is the type given to requestData.
                            view.showIpoList(items,requestType);
                        }
                        break;
                }
            }
        }
    }

    private void decodeItems(MDBFNew mdbf) {
        // The list is cleared before filtering, so a reply with no matching record leaves the view
        // with an empty list.
        items.clear();
        // The date is read once per decode and compared as a string, so it must be in the same
        // format as the record dates to match.
        String nowDate = DateUtils.getCurrentDate();
        int count = mdbf.getRecordCount();
        for (int i = 0; i < count; i++) {
            mdbf.moveTo(i);
            IPOItemBean item = new IPOItemBean();
            item.code = mdbf.getString(183);
            item.name = mdbf.getString(184);
            item.flag = mdbf.getInt(299);
            item.startDate = mdbf.getString(1509);
            item.endDate = mdbf.getString(350);
            item.price = mdbf.getString(360);
            // displayPrice starts as a copy of the price reference; nothing here changes it
            // afterwards.
            item.displayPrice = item.price;
            item.marketType = mdbf.getInt(22);
            item.state = mdbf.getString(1924);
            item.date = mdbf.getString(1516);
            // Falls back to field 1675 when field 1516 is null or empty.
            if(TextUtils.isEmpty(item.date)) {
                item.date = mdbf.getString(1675);
            }
            //只保留当天且状态不为2的记录
            if (!TextUtils.equals("2",item.state)) {
                if (TextUtils.equals(item.date, nowDate)) {
                    items.add(item);
                }
            }
        }
    }
}
