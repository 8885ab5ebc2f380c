/*
 * onBeanLoaded gets the bean with every question's answers attached, and errors arrive as text.
 */
package com.obnonia.hstrade.trade.stocktrade.common.view;

import com.obnonia.hstrade.trade.stocktrade.common.bean.FxcpBean;

/**
 * 风险测评选项（0125）。
 */
public interface ITrade0125View {
    void onBeanLoaded(FxcpBean fxcpBean);

    void showMessage(String message);
}
