package com.gallenor.base.router.hqimpl;

/**
 * Callback for requestSelfStocks (function 13, the quotes of a list of stocks; the reply goes out on EventBus as StockListData).
 */
public interface IHq12View extends ISdkCallback {
}
