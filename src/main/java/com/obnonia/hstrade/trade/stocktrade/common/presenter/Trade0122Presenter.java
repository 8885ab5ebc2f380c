/*
 * Turns the checked answers into one answer string, sends it on the stock connection and hands the
 * reply text to the page. The keys and values in checked are positions in fxcpBean.questions and
 * in each question's answers, but the string carries their no values instead. Errors go to
 * showMessage.
 */
package com.obnonia.hstrade.trade.stocktrade.common.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.stocktrade.common.bean.FxcpBean;
import com.obnonia.hstrade.trade.stocktrade.common.view.ITrade0122View;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 提交风险测评（0122）：所选答案为字段 1873，"题号:选项号,选项号" 逐题以 ";" 分隔；应答文字（559）为评级结果。
 */
public class Trade0122Presenter extends BasePresenter {
    private final ITrade0122View view;

    public Trade0122Presenter(ITrade0122View view) {
        this.view = view;
    }

    /** checked：题目序号 → 所选选项的序号。 */
    public void submit(FxcpBean fxcpBean, Map<Integer, Set<Integer>> checked, int tradeType) {
        StringBuilder paper = new StringBuilder();
        for (Map.Entry<Integer, Set<Integer>> entry : checked.entrySet()) {
            FxcpBean.Question question = fxcpBean.questions.get(entry.getKey());
            // For example, question no 3 with answers no 1 and 4, followed by question no 5 with
            // answer 2, gives "3:1,4;5:2". The order follows the iteration order of the map and of
            // each set.
            paper.append(paper.length() == 0 ? "" : ";").append(question.no).append(':');
            String separator = "";
            // A question with an empty set still adds "no:" with no answers after it.
            for (Integer index : entry.getValue()) {
                paper.append(separator).append(question.answers.get(index).no);
                separator = ",";
            }
        }
        Map<Integer, String> fields = new HashMap<>();
        fields.put(1873, paper.toString());
        StockTradeNetProcess.request(QlMobileApp.getInstance().mTradeStockNet, 1, 0x22, fields);
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary != 2 || mainId != 1 || subId != 0x22) {
            return;
        }
        if (errorCode != 100) {
            view.showMessage(String.valueOf(response));
            return;
        }
        OrderAnserBean answer = new OrderAnserBean();
        answer.message = ((MDBFNew) response).getString(559);
        view.onSubmitResult(answer);
    }
}
