/*
 * Sends a pledge order, initial or supplementary, and turns the reply into an order answer or an
 * error message. submit copies every field of the bean into a map keyed by field number.
 * onNetResponse handles only replies on the stock trade connection with main type 3 and sub type
 * 0x5c. On code 100 it reads the first record of the MDBFNew reply, on code 102 it passes the
 * response text, and any other code reaches no view method.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.PledgedBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade035cView;

import java.util.HashMap;
import java.util.Map;

/**
 * 股票质押委托（035c）：委托标志 2330、操作类别 2331、业务代码 2332、交易代码 2333（1 初始交易、3 补充质押）、
 * 合约代码 2312、期限 2311、预检 2334、代码 183、名称 184、数量 186、金额 2335、市场 22、股东账号 190、
 * 协议编号 2317、协议类别 2320、合同号 2336。应答：文字 559、返回码 2337、说明 2338、合同编号 193。
 */
public class Trade035cPresenter extends BasePresenter {
    private final ITrade035cView view;

    public Trade035cPresenter(ITrade035cView view) {
        this.view = view;
    }

    public void submit(PledgedBean bean, int tradeType) {
        Map<Integer, String> fields = new HashMap<>();
        fields.put(2330, bean.entrustFlag);
        fields.put(2331, bean.operateType);
        fields.put(2332, bean.businessCode);
        fields.put(2333, bean.tradeCode);
        fields.put(2312, bean.contractCode);
        fields.put(2311, bean.termCode);
        // The boolean goes out as text, "1" for true and "0" for false.
        fields.put(2334, bean.preCheck ? "1" : "0");
        fields.put(183, bean.stockCode);
        fields.put(184, bean.stockName);
        fields.put(186, bean.volume);
        fields.put(2335, bean.money);
        // market is an int and is sent as its decimal text, for example 1 becomes "1".
        fields.put(22, String.valueOf(bean.market));
        fields.put(190, bean.holderCode);
        fields.put(2317, bean.protocolNo);
        fields.put(2320, bean.protocolType);
        fields.put(2336, bean.contractNo);
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 3, 0x5c, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // Matching the connection and both type numbers keeps replies to other requests from being
        // cast to MDBFNew and parsed here.
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 3 || subId != 0x5c) {
            return;
        }
        if (errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            // The answer is one record, so the cursor is moved to the first record before any
            // field is read.
            data.moveToFirst();
            OrderAnserBean answer = new OrderAnserBean();
            answer.message = data.getString(559);
            answer.code = data.getString(2337);
            answer.detail = data.getString(2338);
            answer.contractNo = data.getString(193);
            view.showOrderResult(answer);
        } else if (errorCode == 102) {
            // String.valueOf turns the response object into the error text, and gives "null" when
            // the response is null.
            view.showErrorMessage(String.valueOf(response));
        }
    }
}
