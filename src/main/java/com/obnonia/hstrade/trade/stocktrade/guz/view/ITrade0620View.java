package com.obnonia.hstrade.trade.stocktrade.guz.view;

import com.obnonia.hstrade.trade.bean.TradeStockInfo;

import java.util.List;

/**
 * 股东账户可对要约申报、解除的持仓（0620）：代码 stockCode 与 sharesPrice、名称 tickSize、要约价格 isinName、
 * 可申报 availableQty、已申报 frozenQty；或服务器的出错文字。
 */
public interface ITrade0620View {
    void showPositionInfo(List<? extends TradeStockInfo> stockInfos);

    void showQueryFailed(String errMsg);
}
