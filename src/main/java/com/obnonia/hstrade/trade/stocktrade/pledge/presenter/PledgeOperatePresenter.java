/*
 * Checks a pledge order the page assembles and, when it is complete, gives the page the lines of a
 * confirmation dialog. commit takes a fresh bean from the view and tests the fields in a fixed
 * order. Only the first gap is reported, so one tap gives at most one message. Trade type 520
 * marks an initial transaction, which also needs a positive amount and gets its own dialog title.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.presenter;

import android.text.TextUtils;

import com.obnonia.hstrade.trade.stocktrade.pledge.bean.PledgedBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.IPledgeOperateView;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票质押委托的提交检查：股东账号、6 位证券代码、质押数量，初始交易（交易类别 520）另要
 * 初始交易金额；缺项时提示，齐了给出委托确认框的内容。
 */
public class PledgeOperatePresenter {
    private final IPledgeOperateView view;
    private final int tradeType;

    public PledgeOperatePresenter(IPledgeOperateView view, int tradeType) {
        this.view = view;
        this.tradeType = tradeType;
    }

    public void commit() {
        PledgedBean bean = view.buildRequestBean();
        boolean init = tradeType == 520;
        String missing = null;
        if (TextUtils.isEmpty(bean.holderCode)) {
            missing = "请选择股东账号";
        } else if (bean.stockCode == null || bean.stockCode.length() != 6) {
            missing = "请输入正确的证券代码";
        } else if (init && !isPositive(bean.money)) {
            missing = "请输入初始交易金额";
        } else if (!isPositive(bean.volume)) {
            missing = "请输入质押数量";
        }
        if (missing != null) {
            view.showMessage(missing);
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("股东账号：" + bean.holderCode);
        lines.add("证券代码：" + bean.stockCode);
        lines.add("证券名称：" + bean.stockName);
        lines.add("质押数量：" + bean.volume);
        if (init) {
            lines.add("初始交易金额：" + bean.money);
        }
        // The blank entry separates the details from the closing question.
        lines.add("");
        lines.add("确认委托吗？");
        view.showChoiceDialog(init ? "质押初始交易" : "补充质押", lines);
    }

    /**
     * Returns true only for text that parses to a number above zero. Example: "100" gives true,
     * while "0", "-5", "abc" and null give false.
     */
    private static boolean isPositive(String number) {
        try {
            return Double.parseDouble(number) > 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}
