package com.obnonia.hstrade.trade.stocktrade.ipo.view;

import com.obnonia.hstrade.trade.stocktrade.ipo.bean.IPOItemBean;

import java.util.List;

/**
 * 新股申购与中签（0622），或撤回的申购（0623）。
 */
public interface ITrade062223View {
    void showOrderList(List<IPOItemBean> list);

    /** 服务器的出错文字。 */
    void showError(String msg);
}
