/*
 * Receives the single product returned by the 6027 query.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.view;

import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;

public interface ITrade6027View {
    void showProduct(ProductBean productBean);
}
