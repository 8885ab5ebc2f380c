/*
 * Shenzhen variant of HsReverseFragment: market() returns 2, the Shenzhen market code used in
 * HqPledgedItemBean.
 */
package com.obnonia.hstrade.trade.stocktrade.activity.fragment;

/**
 * 深市国债逆回购的品种，同沪市。
 */
public class SsReverseFragment extends HsReverseFragment {

    @Override
    protected int market() {
        return 2;
    }
}
