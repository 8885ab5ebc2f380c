/*
 * Sends an online vote or password-service filing on the stock trade connection, and reports the
 * contract number or the error. submit maps six VoteBean fields to numbered fields. onNetResponse
 * accepts only replies with main type 1 and sub type 0x13. It reads field 193 from the first
 * record on code 100 and passes the response text on code 102; any other code reaches no callback.
 */
package com.obnonia.hstrade.trade.stocktrade.vote.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.rzrqtrade.bean.VoteBean;
import com.obnonia.hstrade.trade.stocktrade.vote.view.ITrade0113View;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络投票与密码服务的申报（0113，股票交易连接）：股东账号 190、代码 183、市场 22、业务类别 2340、
 * 议案或服务类型 522（voteMotion）、表决意见或激活码 524（voteValue）；应答的合同编号 193。
 */
public class Trade0113Presenter extends BasePresenter {
    private final ITrade0113View view;

    public Trade0113Presenter(ITrade0113View view) {
        this.view = view;
    }

    public void submit(VoteBean vote) {
        Map<Integer, String> fields = new HashMap<>();
        fields.put(190, vote.holderAccount);
        fields.put(183, vote.stockCode);
        // market is an int and is sent as its decimal text.
        fields.put(22, String.valueOf(vote.market));
        fields.put(2340, vote.businessType);
        fields.put(522, vote.voteMotion);
        fields.put(524, vote.voteValue);
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 1, 0x13, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 1 || subId != 0x13) {
            return;
        }
        if (errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            data.moveToFirst();
            view.onVoteSuccess(data.getString(193));
        } else if (errorCode == 102) {
            // String.valueOf gives "null" when the response is null.
            view.onVoteFailed(String.valueOf(response));
        }
    }
}
