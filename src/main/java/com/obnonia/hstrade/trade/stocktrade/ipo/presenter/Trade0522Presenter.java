/*
 * Requests the stocks available to subscribe, on the margin or stock channel, and hands the
 * decoded code and name pairs to the view. requestData picks the channel, and onEvent filters for
 * this function's reply. decodeItems then refills the items list before view.showSubscribeStocks
 * receives it. An error reply is only logged.
 */
package com.obnonia.hstrade.trade.stocktrade.ipo.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.RzrqTradeNetProcess;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.stocktrade.ipo.bean.IPOItemBean;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade0522View;
import com.gallenor.base.logger.QlgLog;

import java.util.ArrayList;
import java.util.List;

public class Trade0522Presenter extends BasePresenter {
    private static final String TAG = Trade0522Presenter.class.getSimpleName();

    /**
     * The same list instance is cleared and refilled on every data reply and passed to the view,
     * so any reference the view keeps changes in place.
     */
    private List<IPOItemBean> items = new ArrayList<>();
    private QlMobileApp app = QlMobileApp.getInstance();
    private ITrade0522View view;

    public Trade0522Presenter(ITrade0522View view) {
        this.view = view;
    }


    public void requestData(int type) {
        //225和810走融资融券通道
        if (type == 225 ||
                type == 810) {
            RzrqTradeNetProcess.request0522(app.mTradeRzrqNet,
                    app.rzrqAccountInfo);
        } else {
            StockTradeNetProcess.request0522(app.mTradeStockNet,
                    app.stockAccountInfo);
        }
    }

    @Override
    public void onEvent(int type, int result, int major, int subID, final Object obj) {
        // Handles type 2 or 6 with major 5 and sub ID 34. Trade062223Presenter also accepts sub ID
        // 34 but under major 6, so the major check keeps their replies apart.
        if (type == 2
                || type == 6) {
            //功能号0522
            if (major == 5 &&
                    subID == 34) {
                L.log(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subID + "]");
                switch (result) {
                    //102:错误返回
                    case 102:
                        // The error is logged only; the view is not told, so its list stays as it
                        // was.
                        String msg = (String) obj;
                        L.log(TAG, "MSG_RET_ERROR：msg：" + msg);
                        break;
                    //100:数据返回
                    case 100:
                        if (obj instanceof MDBFNew) {
                            MDBFNew mdbf = (MDBFNew) obj;
                            decodeItems(mdbf);
                            view.showSubscribeStocks(items);
                        }
                        break;
                }
            }
        }
    }

    private void decodeItems(MDBFNew mdbf) {
        items.clear();
        int count = mdbf.getRecordCount();
        // Only fields 183 and 184 are read from each record. A reply with zero records still
        // passes an empty list to the view.
        for (int i = 0; i < count; i++) {
            mdbf.moveTo(i);
            IPOItemBean item = new IPOItemBean();
            item.code = mdbf.getString(183);
            item.name = mdbf.getString(184);
            items.add(item);
            // Logs one debug line per decoded record, with name then code.
            QlgLog.debug("request_0522:decodeData:"+item.name+","+item.code);
        }
    }
}
