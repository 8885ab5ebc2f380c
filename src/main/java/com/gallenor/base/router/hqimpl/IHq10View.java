package com.gallenor.base.router.hqimpl;

import com.gallenor.base.bean.StockInfo;

/**
 * Callback for queryStock and queryStockWithData. The flag is false for the first quote of a stock to this
 * view (order pages fill their panel from it) and true for each later quote of the same stock (a refresh of
 * the quote views only).
 */
public interface IHq10View extends ISdkCallback{

    void onStockInfo(boolean isRefresh, StockInfo stockInfo);

    void onComplete();

}
