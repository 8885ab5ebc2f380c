/*
 * Receives one product's details from the 6033 query for display.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.view;

import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;

public interface ITrade6033View {
    void showProductDetail(ProductBean productBean);
}
