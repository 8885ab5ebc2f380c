/*
 * Sends an order request on one of two trade channels and turns the matching reply into a message
 * for the view. submitOrder picks the margin channel or the stock channel from the exchange type,
 * and onEvent later receives the reply. An error reply goes to view.showError, while a data reply
 * is decoded into the one shared OrderAnserBean and passed to view.showOrderAnswer.
 */
package com.obnonia.hstrade.trade.stocktrade.ipo.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.RzrqTradeNetProcess;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade035bView;

public class Trade035bPresenter extends BasePresenter {
    private static final String TAG = Trade035bPresenter.class.getSimpleName();
    private QlMobileApp app = QlMobileApp.getInstance();
    /**
     * Created once in the constructor and reused: each data reply overwrites its message, so the
     * view receives the same instance every time.
     */
    private OrderAnserBean orderAnswer;
    private ITrade035bView view;

    public Trade035bPresenter(ITrade035bView view) {
        this.view = view;
        orderAnswer = new OrderAnserBean();
    }

    public void submitOrder(TradeStockInfo info, int exchangeType) {
        //124走融资融券通道
        if (exchangeType == 124) {
            // Uses the margin network and margin account held by the app singleton; any other
            // exchange type, for example 0, takes the stock channel below.
            RzrqTradeNetProcess.request035b(app.mTradeRzrqNet, app.rzrqAccountInfo, info);
        } else {
            StockTradeNetProcess.request035b(app.mTradeStockNet, app.stockAccountInfo, info);
        }
    }

    @Override
    public void onEvent(int type, int result, int major, int subID, final Object obj) {
        // Only events of type 2 or 6 whose major is 3 and sub ID is 91 are handled; anything else
        // is ignored.
        if (type == 2
                || type == 6) {
            //功能号035b
            if (major == 3
                    && subID == 91) {
                L.log(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subID + "]");
                switch (result) {
                    //102:错误返回
                    case 102: {
                        String msg = (String) obj;
                        L.log(TAG, "MSG_RET_ERROR：msg：" + msg);
                        view.showError(msg);
                        break;
                    }
                    //100:数据返回
                    case 100:
                        // A data reply whose payload is not an MDBFNew is dropped without
                        // notifying the view.
                        if (obj instanceof MDBFNew) {
                            MDBFNew mdbf = (MDBFNew) obj;
                            decodeOrderAnswer(mdbf);
                            view.showOrderAnswer(orderAnswer);
                        }
                        break;
                }
            }
        }
    }

    private void decodeOrderAnswer(MDBFNew mdbf) {
        // Only field 559 is read, as a string, from the current record.
        orderAnswer.message = mdbf.getString(559);
    }

}
