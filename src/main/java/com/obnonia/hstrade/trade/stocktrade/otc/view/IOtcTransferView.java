/*
 * Transfer screen contract: supplies the chosen product and shows plain messages or a titled
 * choice dialog of text items.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.view;

import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;

import java.util.List;

public interface IOtcTransferView {
    ProductBean getProduct();

    void showMessage(String message);

    void showChoiceDialog(String title, List<String> itemTexts);
}
