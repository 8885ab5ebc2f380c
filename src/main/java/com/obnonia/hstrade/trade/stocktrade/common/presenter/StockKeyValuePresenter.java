/*
 * Copies a configured key-value list one entry at a time and hands the copies to the page together
 * with the key.
 */
package com.obnonia.hstrade.trade.stocktrade.common.presenter;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.stocktrade.common.view.IStockKeyValueView;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易配置中的键值表（funcs 中的一张表，如 titles_修改客户资料、修改密码类型）：每次给页面一份新的拷贝，
 * 页面可以填写其中的值。
 */
public class StockKeyValuePresenter {
    private final IStockKeyValueView view;

    public StockKeyValuePresenter(IStockKeyValueView view) {
        this.view = view;
    }

    public void loadKeyValues(String key) {
        List<TradeListBean> list = new ArrayList<>();
        for (TradeListBean item : QlMobileApp.getInstance().configManager.getFuncList(key)) {
            // The page fills in values on these copies, which leaves configManager's entries
            // unchanged. Only name, value and fieldId are carried over.
            TradeListBean copy = new TradeListBean();
            copy.name = item.name;
            copy.value = item.value;
            copy.fieldId = item.fieldId;
            list.add(copy);
        }
        view.onTypeListLoaded(list, key);
    }
}
