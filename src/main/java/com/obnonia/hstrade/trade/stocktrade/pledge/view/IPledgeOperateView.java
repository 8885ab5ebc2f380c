/*
 * Implemented by the pledge page. buildRequestBean is called on every commit, so it must return a
 * bean that reflects the current input.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.view;

import com.obnonia.hstrade.trade.stocktrade.pledge.bean.PledgedBean;

import java.util.List;

/**
 * 质押委托的提交检查（PledgeOperatePresenter）：页面给出委托，缺项时提示，齐了给出确认框的内容。
 */
public interface IPledgeOperateView {
    PledgedBean buildRequestBean();

    void showMessage(String message);

    void showChoiceDialog(String title, List<String> itemTexts);
}
