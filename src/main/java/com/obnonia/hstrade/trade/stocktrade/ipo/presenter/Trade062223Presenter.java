/*
 * Queries and cancels orders, always on the stock channel, and shows the decoded order records.
 * queryOrders and cancelOrders each send one request. onEvent accepts replies under major 6 with
 * sub ID 34 or 35, and both kinds are decoded the same way into the shared items list. The list is
 * shown with view.showOrderList, and errors go to view.showError.
 */
package com.obnonia.hstrade.trade.stocktrade.ipo.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.stocktrade.ipo.bean.IPOItemBean;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade062223View;

import java.util.ArrayList;
import java.util.List;

public class Trade062223Presenter extends BasePresenter {
    private static final String TAG = Trade062223Presenter.class.getSimpleName();

    /**
     * Shared by both reply kinds, so a query reply and a cancel reply overwrite each other's
     * records.
     */
    private List<IPOItemBean> items;
    private QlMobileApp app = QlMobileApp.getInstance();
    private ITrade062223View view;

    public Trade062223Presenter(ITrade062223View view) {
        this.view = view;
        items = new ArrayList<>();
    }

    @Override
    public void onEvent(int type, int result, int major, int subID, final Object obj) {
        // Type 2 or 6 with major 6 and sub ID 34 or 35 is handled; every other event is ignored.
        if (type == 2
                || type == 6) {
            //功能号0622和0623
            if (major == 6 &&
                    (subID == 34 ||
                            subID == 35)) {
                L.log(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subID + "]");
                switch (result) {
                    //102:错误返回
                    case 102:
                        // Errors are logged and shown by the view.
                        String msg = (String) obj;
                        L.log(TAG, "MSG_RET_ERROR：msg：" + msg);
                        view.showError(msg);
                        break;
                    //100:数据返回
                    case 100:
                        if (obj instanceof MDBFNew) {
                            MDBFNew mdbf = (MDBFNew) obj;
                            decodeItems(mdbf);
                            view.showOrderList(items);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Takes no type argument and always uses the stock network and account, unlike the presenters
     * above that can choose the margin channel.
     */
    public void queryOrders(){
        StockTradeNetProcess.queryOrders(app.mTradeStockNet,
                app.stockAccountInfo);
    }
    /**
     * Uses the same stock channel; its reply arrives through onEvent and is shown as an order list
     * like a query reply.
     */
    public void cancelOrders(){
        StockTradeNetProcess.cancelOrders(app.mTradeStockNet,
                app.stockAccountInfo);
    }

    private void decodeItems(MDBFNew mdbf) {
        items.clear();
        int count = mdbf.getRecordCount();
        // Each record's fields are kept as the strings read, without parsing, so any value reaches
        // the view unchanged.
        for (int i = 0; i < count; i++) {
            mdbf.moveTo(i);
            IPOItemBean item = new IPOItemBean();
            item.code = mdbf.getString(183);
            item.name = mdbf.getString(184);
            item.quantity = mdbf.getString(229);
            item.allotQty = mdbf.getString(230);
            item.frozenAmount = mdbf.getString(2115);
            item.refundAmount = mdbf.getString(2116);
            item.payAmount = mdbf.getString(2119);
            item.dealPrice = mdbf.getString(1488);

            items.add(item);
        }
    }

}
