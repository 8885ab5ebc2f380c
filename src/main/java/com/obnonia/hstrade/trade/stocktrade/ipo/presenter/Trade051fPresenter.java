/*
 * Requests subscription records on the margin or stock channel and reduces the reply to three
 * totals for the view. requestData chooses the channel, and onEvent receives the reply.
 * decodeItems then rebuilds the item list and recomputes the three sums from zero, and
 * view.showTotals receives them as decimal strings. The item list itself stays inside the
 * presenter, and an error reply is only logged.
 */
package com.obnonia.hstrade.trade.stocktrade.ipo.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.RzrqTradeNetProcess;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.stocktrade.ipo.bean.IPOItemBean;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade051fView;
import com.gallenor.base.logger.QlgLog;

import java.util.ArrayList;
import java.util.List;

public class Trade051fPresenter extends BasePresenter {
    private static final String TAG = Trade051fPresenter.class.getSimpleName();

    /**
     * Rebuilt on each data reply and cleared first, so records from an earlier reply never count
     * twice.
     */
    private List<IPOItemBean> items = new ArrayList<>();
    private QlMobileApp app = QlMobileApp.getInstance();
    private ITrade051fView view;
    /**
     * Totals of targetAmount for items of type 1, 2 and 3. They are reset to zero at each decode,
     * so they reflect only the latest reply.
     */
    private long sumType1;
    private long sumType2;
    private long sumType3;

    public Trade051fPresenter(ITrade051fView view) {
        this.view = view;
    }


    public void requestData(int type) {
        //225和810走融资融券通道
        if (type == 225 ||
                type == 810) {
            // Any other type value, for example 0, goes to the stock channel below.
            RzrqTradeNetProcess.request051f(app.mTradeRzrqNet,
                    app.rzrqAccountInfo);
        } else {
            StockTradeNetProcess.request051f(app.mTradeStockNet,
                    app.stockAccountInfo);
        }
    }

    @Override
    public void onEvent(int type, int result, int major, int subID, final Object obj) {
        if (type == 2
                || type == 6) {
            //功能号051f
            if (major == 5 &&
                    subID == 31) {
                L.log(TAG, "onEvent--->type:" + type + "--->[" + result + "," + subID + "]");
                switch (result) {
                    //102:错误返回
                    case 102:
                        // The error message is logged only; the view is not called, so it keeps
                        // the previous totals.
                        String msg = (String) obj;
                        L.log(TAG, "MSG_RET_ERROR：msg：" + msg);
                        break;
                    //100:数据返回
                    case 100:
                        if (obj instanceof MDBFNew) {
                            MDBFNew mdbf = (MDBFNew) obj;
                            decodeItems(mdbf);
                            //汇总后的数据
                            view.showTotals(String.valueOf(sumType1), String.valueOf(sumType2), String.valueOf(sumType3));
                        }
                        break;
                }
            }
        }
    }

    private void decodeItems(MDBFNew mdbf) {
        items.clear();
        // Each record is selected with moveTo(i) before its fields are read. A reply with zero
        // records leaves the list empty and all three totals at 0.
        int count = mdbf.getRecordCount();
        for (int i = 0; i < count; i++) {
            mdbf.moveTo(i);
            IPOItemBean item = new IPOItemBean();
            item.targetAmount = mdbf.getString(187);
            item.marketType = mdbf.getInt(22);
            item.subscribeCode = mdbf.getString(2076);
            item.type = mdbf.getInt(142);
            item.remark = mdbf.getString(427);

            items.add(item);
        }

        sumType1 = 0;
        sumType2 = 0;
        sumType3 = 0;


        // Example: items (1,"100"), (1,"abc"), (2,"50") and (4,"7") give sumType1 100, sumType2 50
        // and sumType3 0. The unparseable amount adds nothing, and type 4 matches no case.
        for (IPOItemBean item : items) {
            switch (item.type) {
                case 1:
                    // Long.parseLong also throws NumberFormatException for a null or blank amount,
                    // so such an item is logged and skipped rather than stopping the loop.
                    try {
                        sumType1 = sumType1 + Long.parseLong(item.targetAmount);
                    } catch (NumberFormatException e) {
                        sumType1 = sumType1 + 0;
                        QlgLog.error(TAG, "NumberFormatException:tragetAmount" + item.targetAmount);
                    }
                    break;
                case 2:
                    try {
                        sumType2 = sumType2 + Long.parseLong(item.targetAmount);
                    } catch (NumberFormatException e) {
                        sumType2 = sumType2 + 0;
                        QlgLog.error(TAG, "NumberFormatException:tragetAmount" + item.targetAmount);
                    }
                    break;
                case 3:
                    try {
                        sumType3 = sumType3 + Long.parseLong(item.targetAmount);
                    } catch (NumberFormatException e) {
                        sumType3 = sumType3 + 0;
                        QlgLog.error(TAG, "NumberFormatException:tragetAmount" + item.targetAmount);
                    }
                    break;
            }
        }
    }
}
