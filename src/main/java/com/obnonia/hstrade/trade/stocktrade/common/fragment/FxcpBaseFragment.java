package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import com.obnonia.hstrade.base.TradeBaseFragment;

/**
 * 风险测评页的基类（功能页按它找风险测评的页签）。
 */
public abstract class FxcpBaseFragment extends TradeBaseFragment {
}
