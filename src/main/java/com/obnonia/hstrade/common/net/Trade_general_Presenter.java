/*
 * Sends a request for any trade function and hands the reply to an ITrade_general_View as plain
 * maps. sendRequest stores the connection's business type and the function ids. onNetResponse
 * delivers only replies that match them: code 100 as one map per record, and any other code as a
 * failure carrying the response text.
 */
package com.obnonia.hstrade.common.net;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 按字段表发任一功能（sendRequest），应答的每条记录以 HashMap（字段号 → 内容）交给 ITrade_general_View。
 * type 选连接：6 为融资融券连接，其余为股票连接。
 */
public class Trade_general_Presenter extends BasePresenter {
    private final ITrade_general_View view;
    private int type;
    private int businessType;
    /**
     * Both ids start at -1 and each sendRequest overwrites them, so a reply to an earlier request
     * for other ids is dropped.
     */
    private int mainType = -1;
    private int subType = -1;

    public Trade_general_Presenter(ITrade_general_View view) {
        this.view = view;
    }

    public void sendRequest(int type, HashMap<Integer, String> fields, int mainType, int subType) {
        TradeNet net = QlMobileApp.getInstance().getTradeNet(type);
        this.type = type;
        this.businessType = net.businessType;
        this.mainType = mainType;
        this.subType = subType;
        StockTradeNetProcess.request(net, mainType, subType, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != businessType || mainId != mainType || subId != subType) {
            return;
        }
        if (errorCode != 100) {
            view.onFailure(String.valueOf(response), errorCode, type);
            return;
        }
        MDBFNew data = (MDBFNew) response;
        List<HashMap<Integer, String>> list = new ArrayList<>();
        for (int r = 0; r < data.getRecordCount(); r++) {
            // moveTo sets the cursor that getString reads, so each map holds the values of record
            // r.
            data.moveTo(r);
            HashMap<Integer, String> row = new HashMap<>();
            for (int i = 0; i < data.getFieldCount(); i++) {
                row.put(data.getFieldId(i), data.getString(data.getFieldId(i)));
            }
            list.add(row);
        }
        view.onSuccess(list);
    }
}
