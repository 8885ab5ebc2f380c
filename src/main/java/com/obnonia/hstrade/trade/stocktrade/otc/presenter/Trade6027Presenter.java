/*
 * Queries the TA accounts for one product code and gathers all returned records into a single
 * ProductBean for the view.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;
import com.obnonia.hstrade.trade.stocktrade.otc.view.ITrade6027View;

import java.util.HashMap;
import java.util.Map;

/**
 * 柜台产品的 TA 账号（6027）：代码 183；每条记录一个账号（2303）。
 */
public class Trade6027Presenter extends BasePresenter {
    private final ITrade6027View view;

    public Trade6027Presenter(ITrade6027View view) {
        this.view = view;
    }

    public void query(String code) {
        Map<Integer, String> fields = new HashMap<>();
        fields.put(183, code);
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 0x60, 0x27, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != QlMobileApp.getInstance().mTradeStockNet.businessType || mainId != 0x60 || subId != 0x27) {
            // Only this connection's 0x60 / 0x27 replies are handled.
            return;
        }
        if (errorCode == 100) {
            MDBFNew data = (MDBFNew) response;
            // One bean gathers every record: each pass overwrites code with that record's field
            // 183 and appends one account. With three records the bean holds three new accounts
            // and the last record's code; with none it is still delivered with code unset.
            ProductBean product = new ProductBean();
            for (int i = 0; i < data.getRecordCount(); i++) {
                data.moveTo(i);
                product.code = data.getString(183);
                ProductBean.ProductAccount account = new ProductBean.ProductAccount();
                account.accountNo = data.getString(2303);
                product.accounts.add(account);
            }
            view.showProduct(product);
        }
    }
}
