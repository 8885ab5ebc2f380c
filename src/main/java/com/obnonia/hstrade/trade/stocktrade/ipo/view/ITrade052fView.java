package com.obnonia.hstrade.trade.stocktrade.ipo.view;

import com.obnonia.hstrade.trade.stocktrade.ipo.bean.IPOItemBean;

import java.util.List;

/**
 * 当日新股（052f），type 为请求时给的交易类别。
 */
public interface ITrade052fView {
    void showIpoList(List<IPOItemBean> list, int type);
}
