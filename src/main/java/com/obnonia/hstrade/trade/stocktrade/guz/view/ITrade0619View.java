package com.obnonia.hstrade.trade.stocktrade.guz.view;

import com.gallenor.base.bean.StockItemData;

import java.util.List;

/**
 * 证券的要约收购信息（0619）：每行按配置的列；或服务器的出错文字。
 */
public interface ITrade0619View {
    void showTableData(List<? extends List<? extends StockItemData>> rows);

    void showQueryFailed(String errMsg);
}
