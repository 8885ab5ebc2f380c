/*
 * Sends one VoteBean through RzrqTradeNetProcess.sendVote on the margin connection with the credit
 * account info. A 7/0x28 reply becomes either an OrderAnserBean (contract number 193, text 559)
 * or, on code 102, the error text. Other codes give no callback, and nothing is kept between
 * votes.
 */
package com.obnonia.hstrade.trade.rzrqtrade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.RzrqTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.rzrqtrade.bean.VoteBean;
import com.obnonia.hstrade.trade.rzrqtrade.view.ITrade0728View;

/**
 * 融资融券投票（0728，融资融券连接）：应答给合同编号（193）与应答文字（559），出错时给出错文字。
 */
public class Trade0728Presenter extends BasePresenter {
    private final ITrade0728View view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0728Presenter(ITrade0728View view) {
        this.view = view;
    }

    public void sendVote(VoteBean vote) {
        RzrqTradeNetProcess.sendVote(app.mTradeRzrqNet, app.rzrqAccountInfo, vote);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != app.mTradeRzrqNet.businessType || mainId != 7 || subId != 0x28) {
            return;
        }
        if (errorCode == 100) {
            // Fields are read without moving the cursor first, unlike the 0300 reply.
            MDBFNew data = (MDBFNew) response;
            OrderAnserBean answer = new OrderAnserBean();
            answer.contractNo = data.getString(193);
            answer.message = data.getString(559);
            view.onOrderSuccess(answer);
        } else if (errorCode == 102) {
            view.onSubmitFailed((String) response);
        }
    }
}
