/*
 * Queries fund balances for either the stock account or the credit account and builds one
 * MoneyInfoBean per currency record. queryFlag picks both the account info and the connection.
 * net() is read again when a reply arrives, so changing queryFlag between query and reply makes
 * the filter use the new connection.
 */
package com.obnonia.hstrade.trade.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.TradeNet;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.MoneyInfoBean;
import com.obnonia.hstrade.trade.view.ITrade0502View;

import java.util.ArrayList;
import java.util.List;

/**
 * 资金（0502）：每个币种一条，币种 200（"1" 人民币、"2" 美元、"4" 港币）、资金余额 1112、可用 1110、冻结 1113。
 * start 即查一次；queryFlag 6 查信用账户（融资融券连接），其余查股票账户。
 */
public class Trade0502Presenter extends BasePresenter {
    private final ITrade0502View view;
    private final QlMobileApp app = QlMobileApp.getInstance();
    /**
     * Set before start. 6 selects the credit account and the margin connection; any other value
     * selects the stock ones.
     */
    public int queryFlag;

    public Trade0502Presenter(ITrade0502View view) {
        this.view = view;
    }

    @Override
    public void start() {
        super.start();
        query();
    }

    public void query() {
        StockTradeNetProcess.queryMoney(net(), queryFlag == 6 ? app.rzrqAccountInfo : app.stockAccountInfo);
    }

    private TradeNet net() {
        return app.getTradeNet(queryFlag == 6 ? 6 : 2);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // Only errorCode 100 reaches the view; failures give no callback.
        if (auxiliary != net().businessType || mainId != 5 || subId != 2 || errorCode != 100) {
            return;
        }
        MDBFNew data = (MDBFNew) response;
        List<MoneyInfoBean> list = new ArrayList<>();
        for (int i = 0; i < data.getRecordCount(); i++) {
            data.moveTo(i);
            MoneyInfoBean bean = new MoneyInfoBean();
            bean.currency = data.getString(200);
            bean.balance = data.getString(1112);
            bean.available = data.getString(1110);
            bean.frozen = data.getString(1113);
            list.add(bean);
        }
        // The raw record set goes along with the list and is left positioned on the last record
        // after the loop.
        view.onMoneyInfo(list, data);
    }
}
