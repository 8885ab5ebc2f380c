package com.obnonia.hstrade.trade.stocktrade.guz.presenter;

import com.gallenor.base.bean.StockItemData;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.stocktrade.guz.view.ITrade0619View;

import java.util.ArrayList;
import java.util.List;

/**
 * 证券的要约收购信息（0619，股票交易连接）：应答的每条记录按 config 的列（codeList 的字段）成一行。
 */
public class Trade0619Presenter extends BasePresenter {
    /** 表格的列；页面取到配置后设置。 */
    public TradeQueryConfigBean config;
    private final ITrade0619View view;
    private final QlMobileApp app = QlMobileApp.getInstance();

    public Trade0619Presenter(ITrade0619View view) {
        this.view = view;
    }

    public void query(String code, int market) {
        StockTradeNetProcess.request0619(app.mTradeStockNet, code, market);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != app.mTradeStockNet.businessType || mainId != 6 || subId != 0x19) {
            return;
        }
        if (errorCode == 102) {
            view.showQueryFailed((String) response);
            return;
        }
        if (errorCode != 100 || config == null) {
            return;
        }
        MDBFNew records = (MDBFNew) response;
        List<List<StockItemData>> rows = new ArrayList<>();
        for (int r = 0; r < records.getRecordCount(); r++) {
            records.moveTo(r);
            List<StockItemData> row = new ArrayList<>();
            for (int fieldId : config.codeList) {
                StockItemData item = new StockItemData();
                item.fieldId = fieldId;
                item.text = records.getString(fieldId);
                row.add(item);
            }
            rows.add(row);
        }
        view.showTableData(rows);
    }
}
