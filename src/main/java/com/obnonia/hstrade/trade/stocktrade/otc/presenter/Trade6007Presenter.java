/*
 * Sends an OTC product order (main 0x60, sub 0x07) as a map from numeric field id to text. The
 * reply reaches the view as an answer bean or as error text.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;
import com.obnonia.hstrade.trade.stocktrade.otc.view.ITrade6007View;

import java.util.HashMap;
import java.util.Map;

/**
 * 柜台产品委托（6007）：代码 183、委托类别 2302、产品类别 2301、价格 185、数量 186、联系人 2304、电话 156、
 * 约定号 2305；应答的委托编号 193。
 */
public class Trade6007Presenter extends BasePresenter {
    private final ITrade6007View view;

    public Trade6007Presenter(ITrade6007View view) {
        this.view = view;
    }

    public void submit(ProductBean product) {
        // All eight fields are put in the map whatever their value, including contact fields that
        // the trade type does not need.
        Map<Integer, String> fields = new HashMap<>();
        fields.put(183, product.code);
        fields.put(2302, product.orderType);
        fields.put(2301, product.productType);
        fields.put(185, product.price);
        fields.put(186, product.amount);
        fields.put(2304, product.contactName);
        fields.put(156, product.contactPhone);
        fields.put(2305, product.contactCode);
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 0x60, 0x07, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // Only this connection's 0x60 / 0x07 replies are handled.
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 0x60 || subId != 0x07) {
            return;
        }
        if (errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            // Only the first record is read.
            data.moveToFirst();
            OrderAnserBean answer = new OrderAnserBean();
            answer.contractNo = data.getString(193);
            answer.message = data.getString(559);
            view.showTransferResult(answer);
        } else if (errorCode == 102) {
            // String.valueOf turns a null response into the text "null" instead of throwing.
            view.showError(String.valueOf(response));
        }
    }
}
