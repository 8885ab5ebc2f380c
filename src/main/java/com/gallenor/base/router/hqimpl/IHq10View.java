package com.gallenor.base.router.hqimpl;

import com.gallenor.base.bean.StockInfo;

/**
 * Callback for queryStock and queryStockWithData. The success flag tells whether stockInfo holds a
 * result.
 */
public interface IHq10View extends ISdkCallback{

    void onStockInfo(boolean success, StockInfo stockInfo);

    void onComplete();

}
