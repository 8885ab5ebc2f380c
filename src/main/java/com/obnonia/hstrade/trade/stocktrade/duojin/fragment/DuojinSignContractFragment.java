package com.obnonia.hstrade.trade.stocktrade.duojin.fragment;

import com.obnonia.hstrade.base.TradeBaseFragment;

/**
 * 多金产品的签约页（功能页按它找签约页签）。
 */
public abstract class DuojinSignContractFragment extends TradeBaseFragment {
}
