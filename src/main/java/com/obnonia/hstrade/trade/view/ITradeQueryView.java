/*
 * Loading hooks bracket each query. showRows receives a list of rows, each of which is a list of
 * StockItemData cells ready for display.
 */
package com.obnonia.hstrade.trade.view;

import com.gallenor.base.bean.StockItemData;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;

import java.util.List;

/**
 * TradeQueryPresenter 的页面：配置到了（applyConfig），查询开始、结束，各行（最后一行末尾是分页标志），
 * 服务器的出错文字；请求由页面给出（getRequestBean）。
 */
public interface ITradeQueryView {
    void applyConfig(TradeQueryConfigBean config);

    TradeQueryRequestBean getRequestBean();

    void showLoading();

    void hideLoading();

    void showRows(List<List<StockItemData>> rows);

    void showMessage(String message);
}
