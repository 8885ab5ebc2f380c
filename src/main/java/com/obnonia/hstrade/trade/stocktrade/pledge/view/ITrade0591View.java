/*
 * Trade0591Presenter calls onAssureMoneyLoaded and then onPledgeBeanLoaded with the same list, so
 * a page needs to handle only one of them.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.view;

import com.obnonia.hstrade.trade.stocktrade.pledge.bean.AssureMoneyBean;
import com.obnonia.hstrade.trade.stocktrade.pledge.bean.PledgedBean;

import java.util.List;

/**
 * 一种期限可质押的证券（0591）：逐只给出，也装进 PledgedBean.assureMoneyList 一并给出。
 */
public interface ITrade0591View {
    /** 不用逐只列表的页面可不实现。 */
    default void onAssureMoneyLoaded(List<AssureMoneyBean> list) {
    }

    /**
     * In the bean passed here, only assureMoneyList is filled.
     */
    void onPledgeBeanLoaded(PledgedBean pledgedBean);
}
