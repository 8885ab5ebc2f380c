/*
 * Called only for a successful reply with at least one record.
 */
package com.obnonia.hstrade.trade.stocktrade.duojin.view;

import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;

/**
 * 选中的产品（602f）：名称、产品类别与可用数量。
 */
public interface ITrade602fView {
    void onProductSelected(ProductBean bean);
}
