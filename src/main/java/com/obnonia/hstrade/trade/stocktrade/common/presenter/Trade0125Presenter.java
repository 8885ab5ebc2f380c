/*
 * Second step after the question list. requestAnswers keeps the bean and the questions, and the
 * option records in the reply are attached to them. Each record is matched against every question
 * with the same no, so options land in the right question whatever order the records arrive in.
 * The finished bean, with questions set to the filled list, goes to onBeanLoaded.
 */
package com.obnonia.hstrade.trade.stocktrade.common.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.common.bean.FxcpBean;
import com.obnonia.hstrade.trade.stocktrade.common.view.ITrade0125View;

import java.util.HashMap;
import java.util.List;

/**
 * 风险测评的选项（0125）：每条记录一个选项，题号 1868、选项号 1871、内容 1872；装进各题后交出问卷。
 */
public class Trade0125Presenter extends BasePresenter {
    private final ITrade0125View view;
    private FxcpBean fxcpBean;
    private List<FxcpBean.Question> questions;

    public Trade0125Presenter(ITrade0125View view) {
        this.view = view;
    }

    public void requestAnswers(FxcpBean fxcpBean, List<FxcpBean.Question> questions, int tradeType) {
        this.fxcpBean = fxcpBean;
        this.questions = questions;
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 1, 0x25, new HashMap<Integer, String>());
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        // fxcpBean stays null until requestAnswers has run, and any reply before then is ignored.
        if (auxiliary != 2 || mainId != 1 || subId != 0x25 || fxcpBean == null) {
            return;
        }
        if (errorCode != 100) {
            view.showMessage(String.valueOf(response));
            return;
        }
        MDBFNew data = (MDBFNew) response;
        for (int r = 0; r < data.getRecordCount(); r++) {
            data.moveTo(r);
            for (FxcpBean.Question question : questions) {
                // Options are appended to question.answers, so calling requestAnswers twice with
                // the same question objects adds each option twice.
                if (question.no.equals(data.getString(1868))) {
                    FxcpBean.Answer answer = new FxcpBean.Answer();
                    answer.no = data.getString(1871);
                    answer.content = data.getString(1872);
                    question.answers.add(answer);
                }
            }
        }
        fxcpBean.questions = questions;
        view.onBeanLoaded(fxcpBean);
    }
}
