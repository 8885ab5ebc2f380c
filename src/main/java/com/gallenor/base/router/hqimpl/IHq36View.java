package com.gallenor.base.router.hqimpl;

/**
 * Callback for requestStockList (function 36, a list of stocks).
 */
public interface IHq36View extends ISdkCallback {
}
