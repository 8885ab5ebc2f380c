package com.gallenor.base.router.hqimpl;

/**
 * Callback for requestSelfStocks (function 12, self-selected stocks).
 */
public interface IHq12View extends ISdkCallback {
}
