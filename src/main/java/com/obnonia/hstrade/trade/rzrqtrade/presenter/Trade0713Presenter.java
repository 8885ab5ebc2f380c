/*
 * Builds repayment requests for the margin connection and sends the reply to onCommitSuccess or
 * onCommitError. sendRequest records the main and sub numbers it sent, and onNetResponse accepts
 * only replies with those numbers. A second sendRequest with other numbers, made before the first
 * reply arrives, therefore makes that reply be ignored. The credit account's fund account is
 * always added as field 8.
 */
package com.obnonia.hstrade.trade.rzrqtrade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.rzrqtrade.bean.RzrqMoneyInfo;
import com.obnonia.hstrade.trade.rzrqtrade.view.ITrade0713View;

import java.util.HashMap;

/**
 * 还款（0713，融资融券连接）：币种 200、还款方式 513（"1" 按笔、"0" 按金额）、负债日期 514、负债编号 193、
 * 金额 515。应答给委托编号（193）与实际还款金额（517）。
 */
public class Trade0713Presenter extends BasePresenter {
    private final ITrade0713View view;
    private final QlMobileApp app = QlMobileApp.getInstance();
    /**
     * The defaults match repay, so the filter is meaningful even before any request.
     */
    private int mainType = 7;
    private int subType = 0x13;

    public Trade0713Presenter(ITrade0713View view) {
        this.view = view;
    }

    /** 人民币按金额还款。 */
    public void repay(String amount) {
        HashMap<Integer, String> fields = new HashMap<>();
        fields.put(200, "1");
        fields.put(513, "0");
        fields.put(514, "0");
        fields.put(515, amount);
        sendRequest(fields, 7, 0x13);
    }

    public void sendRequest(HashMap<Integer, String> fields, int mainType, int subType) {
        this.mainType = mainType;
        this.subType = subType;
        // This changes the caller's map and overwrites any field 8 it held.
        fields.put(8, app.rzrqAccountInfo.account.fundAccount);
        StockTradeNetProcess.request(app.mTradeRzrqNet, mainType, subType, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != app.mTradeRzrqNet.businessType || mainId != mainType || subId != subType) {
            return;
        }
        if (errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            RzrqMoneyInfo info = new RzrqMoneyInfo();
            info.entrustNo = data.getString(193);
            info.actualRepayAmount = data.getString(517);
            view.onCommitSuccess(info);
        } else if (errorCode == 102) {
            // Codes other than 100 and 102 give no callback.
            view.onCommitError((String) response);
        }
    }
}
