/*
 * Receives the whole parsed list, and nothing arrives after an error reply.
 */
package com.obnonia.hstrade.trade.stocktrade.duojin.view;

import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;

import java.util.List;

/**
 * 柜台产品持仓（602b），可卖数量在 availableAmount。
 */
public interface ITrade602bView {
    void onPositionList(List<ProductBean> positionList);
}
