/*
 * Receives the product list returned by the 6021 query for display.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.view;

import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;

import java.util.List;

public interface ITrade6021View {
    void showProductList(List<ProductBean> productBeanList);
}
