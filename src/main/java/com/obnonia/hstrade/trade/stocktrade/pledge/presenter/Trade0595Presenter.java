/*
 * Loads the contracts open to supplementary pledge as soon as the presenter starts, and gives the
 * page two lists. Each reply record yields one AssureMoneyBean holding the stock and its
 * pledgeable amount. It also yields one PledgedProtocalBean holding the protocol number and type.
 * The two lists are therefore parallel: index i in both comes from record i.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.AssureMoneyBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.PledgedProtocalBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade0595View;

import java.util.HashMap;
import java.util.ArrayList;
import java.util.List;

/**
 * 可补充质押的合约（0595），开始收应答时就查：每份合约的协议编号 2317、类别 2320、证券 183 与可质押数量 2321
 * （AssureMoneyBean.pledgeableAmount）。
 */
public class Trade0595Presenter extends BasePresenter {
    private final ITrade0595View view;

    /** tradeType：补充质押的交易类别（都走股票交易连接）。 */
    public Trade0595Presenter(ITrade0595View view, int tradeType) {
        this.view = view;
    }

    @Override
    public void start() {
        super.start();
        // The query is sent on every start call, so a page that starts the presenter on each
        // resume fetches the list again each time.
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 5, 0x95, new HashMap<Integer, String>());
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 5 || subId != 0x95) {
            return;
        }
        if (errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            List<AssureMoneyBean> assures = new ArrayList<>();
            List<PledgedProtocalBean> protocols = new ArrayList<>();
            for (int i = 0; i < data.getRecordCount(); i++) {
                data.moveTo(i);
                AssureMoneyBean assure = new AssureMoneyBean();
                assure.stockCode = data.getString(183);
                assure.pledgeableAmount = data.getString(2321);
                assures.add(assure);
                PledgedProtocalBean protocol = new PledgedProtocalBean();
                protocol.protocolNo = data.getString(2317);
                protocol.protocolType = data.getString(2320);
                protocols.add(protocol);
            }
            // The asset list is set before the protocol list, so a page that pairs them by index
            // has both only after the second call.
            view.setAssureMoneyList(assures);
            view.setProtocolList(protocols);
        }
    }
}
