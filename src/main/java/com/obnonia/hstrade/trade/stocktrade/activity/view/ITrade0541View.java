package com.obnonia.hstrade.trade.stocktrade.activity.view;

import com.obnonia.hstrade.trade.bean.TradeStockInfo;

import java.util.List;

/**
 * 逆回购持仓（0541）。每行：代码 stockCode、名称 price、利率 openPrice、出借金额 dealDate、到期本息 entrustTime、
 * 手续费 lowPrice。
 */
public interface ITrade0541View {
    /** 全部持仓，取代原有的。 */
    void showReversePositions(List<TradeStockInfo> stockList);

    /** 查询出错。 */
    void onRefreshEmpty();
}
