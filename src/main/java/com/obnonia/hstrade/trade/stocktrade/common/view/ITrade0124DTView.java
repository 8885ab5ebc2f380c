/*
 * Receives questions that have no answers yet; Trade0125Presenter fills those in later. Errors
 * come through showMessage after dismissLoading.
 */
package com.obnonia.hstrade.trade.stocktrade.common.view;

import com.obnonia.hstrade.trade.stocktrade.common.bean.FxcpBean;

import java.util.List;

/**
 * 风险测评题目（0124）：请求中 showLoading，应答后 dismissLoading。
 */
public interface ITrade0124DTView {
    void onQuestionsLoaded(List<FxcpBean.Question> questions);

    void showLoading();

    void dismissLoading();

    void showMessage(String message);
}
