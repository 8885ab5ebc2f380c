package com.obnonia.hstrade.trade.stocktrade.ipo.view;

import com.obnonia.hstrade.trade.stocktrade.ipo.bean.IPOItemBean;

import java.util.List;

/**
 * 今日可申购的新股（0522）：代码与名称。
 */
public interface ITrade0522View {
    void showSubscribeStocks(List<IPOItemBean> list);
}
