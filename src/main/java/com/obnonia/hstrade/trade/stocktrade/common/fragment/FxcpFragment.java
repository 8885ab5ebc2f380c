package com.obnonia.hstrade.trade.stocktrade.common.fragment;

/**
 * 券商 50 的风险测评页（功能页按它找风测页签）；页面本身随风险测评一同写出。
 */
public abstract class FxcpFragment extends FxcpBaseFragment {
}
