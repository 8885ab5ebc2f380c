/*
 * Base that puts the "trade_type" argument into tradeType during initData, leaving it at 0 when no
 * arguments were set.
 */
package com.obnonia.hstrade.trade.fragment;

import android.os.Bundle;

public abstract class TradeListBaseFragment extends com.obnonia.hstrade.base.TradeBaseFragment {

    protected int tradeType;


    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            tradeType = args.getInt("trade_type");
        }
    }

    @Override
    protected void initData() {
        readArguments();
    }


}
