/*
 * Receives the full term list, possibly empty, once per successful query.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.view;

import com.obnonia.hstrade.trade.stocktrade.pledge.bean.DeadlineBean;

import java.util.List;

/**
 * 质押期限（0590）。
 */
public interface ITrade0590View {
    void onDeadlinesLoaded(List<DeadlineBean> list);
}
