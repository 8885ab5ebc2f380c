/*
 * Same loading and message hooks as ITradeQueryView, but the result is the raw MDBFNew rather than
 * formatted rows, so the page does its own parsing.
 */
package com.obnonia.hstrade.trade.view;

import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;

/**
 * TradeQueryNewEntrustPresenter 的页面：同 ITradeQueryView，结果是应答本身（showResult）。
 */
public interface ITradeQueryNewEntrustView {
    void applyConfig(TradeQueryConfigBean config);

    TradeQueryRequestBean getRequestBean();

    void showLoading();

    void hideLoading();

    void showResult(MDBFNew result);

    void showMessage(String message);
}
