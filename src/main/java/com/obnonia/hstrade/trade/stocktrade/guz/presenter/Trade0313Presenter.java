package com.obnonia.hstrade.trade.stocktrade.guz.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.stocktrade.guz.view.ITrade0313View;

/**
 * 要约申报 / 解除（0313，股票交易连接）：应答的合同编号（193），或服务器的出错文字。
 */
public class Trade0313Presenter extends BasePresenter {
    private final ITrade0313View view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0313Presenter(ITrade0313View view) {
        this.view = view;
    }

    /**
     * info：代码 sharesPrice、市场 orderState、股东账号 stockName、价格 exchangeCode、数量 frozenQty、业务类别
     * sideFlag、委托类别 priceType（1 申报，2 解除）、股份性质 defaultBusinessCode。
     */
    public void submit(TradeStockInfo info) {
        StockTradeNetProcess.request0313(app.mTradeStockNet, info);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != app.mTradeStockNet.businessType || mainId != 3 || subId != 0x13) {
            return;
        }
        if (errorCode == 100) {
            OrderAnserBean answer = new OrderAnserBean();
            answer.contractNo = ((MDBFNew) response).getString(193);
            answer.message = ((MDBFNew) response).getString(559);
            view.showOrderResult(answer);
        } else if (errorCode == 102) {
            view.showErrorMessage((String) response);
        }
    }
}
