/*
 * Immutable event that opens a menu page on the trade home page, optionally naming the menu item
 * and the trade index.
 */
package com.obnonia.hstrade.trade.event;

import com.obnonia.hstrade.trade.bean.TradeTypeBean;

/**
 * 打开交易首页上的菜单页：tradeType 1 股票；3 融资融券，带菜单项 bean 与交易类别 index。
 */
public class TradeTypeEvent {
    private final int tradeType;
    private final TradeTypeBean.TradeTypeUIListBean bean;
    private final int index;

    /**
     * Used for events without a menu item: getBean then returns null and getIndex returns 0, so
     * receivers must check for null.
     */
    public TradeTypeEvent(int tradeType) {
        this(tradeType, null, 0);
    }

    public TradeTypeEvent(int tradeType, TradeTypeBean.TradeTypeUIListBean bean, int index) {
        this.tradeType = tradeType;
        this.bean = bean;
        this.index = index;
    }

    public int getTradeType() {
        return tradeType;
    }

    public TradeTypeBean.TradeTypeUIListBean getBean() {
        return bean;
    }

    public int getIndex() {
        return index;
    }
}
