/*
 * Trade0595Presenter calls setAssureMoneyList and then setProtocolList. The two lists have the
 * same length and are aligned by reply record.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.view;

import com.obnonia.hstrade.trade.stocktrade.pledge.bean.AssureMoneyBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.PledgedProtocalBean;

import java.util.List;

/**
 * 可补充质押的合约（0595）：各合约的证券与可质押数量（pledgeableAmount），以及合约的协议编号。
 */
public interface ITrade0595View {
    void setAssureMoneyList(List<AssureMoneyBean> assureMoneyBeans);

    void setProtocolList(List<PledgedProtocalBean> protocalBeans);
}
