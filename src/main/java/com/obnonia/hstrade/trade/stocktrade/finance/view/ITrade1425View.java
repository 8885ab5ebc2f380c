/*
 * Content lines arrive in the order of the reply records, and error text comes through showPrompt.
 */
package com.obnonia.hstrade.trade.stocktrade.finance.view;

import com.obnonia.hstrade.trade.stocktrade.finance.bean.ConfirmContentBean;

import java.util.List;

/**
 * 电子合同的信息确认（1425）。
 */
public interface ITrade1425View {
    void showConfirmContent(List<ConfirmContentBean> contentList);

    void showPrompt(String message);
}
