/*
 * Loads the question list on the stock connection with an empty request and turns each reply
 * record into a FxcpBean.Question. The loading indicator is shown when the request is sent and
 * dismissed on any matching reply before the error check, so an error reply also clears it.
 * Answers are not filled in here.
 */
package com.obnonia.hstrade.trade.stocktrade.common.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.stocktrade.common.bean.FxcpBean;
import com.obnonia.hstrade.trade.stocktrade.common.view.ITrade0124DTView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 风险测评的题目（0124）：每条记录一题，题号 1868、题目 1869、类型 1870（"1" 多选）。
 */
public class Trade0124DTPresenter extends BasePresenter {
    private final ITrade0124DTView view;

    public Trade0124DTPresenter(ITrade0124DTView view) {
        this.view = view;
    }

    public void requestQuestions(int tradeType) {
        view.showLoading();
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 1, 0x24, new HashMap<Integer, String>());
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != 2 || mainId != 1 || subId != 0x24) {
            return;
        }
        view.dismissLoading();
        if (errorCode != 100) {
            view.showMessage(String.valueOf(response));
            return;
        }
        MDBFNew data = (MDBFNew) response;
        List<FxcpBean.Question> questions = new ArrayList<>();
        // moveTo selects the record that getString reads, so it must come before the field reads.
        // A reply with zero records gives an empty list.
        for (int r = 0; r < data.getRecordCount(); r++) {
            data.moveTo(r);
            FxcpBean.Question question = new FxcpBean.Question();
            question.no = data.getString(1868);
            question.title = data.getString(1869);
            question.type = data.getString(1870);
            questions.add(question);
        }
        view.onQuestionsLoaded(questions);
    }
}
