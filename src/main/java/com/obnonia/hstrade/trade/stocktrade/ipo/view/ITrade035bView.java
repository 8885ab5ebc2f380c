package com.obnonia.hstrade.trade.stocktrade.ipo.view;

import com.obnonia.hstrade.trade.bean.OrderAnserBean;

/**
 * 新股申购（035b）的应答或出错文字。
 */
public interface ITrade035bView {
    void showOrderAnswer(OrderAnserBean answer);

    void showError(String msg);
}
