/*
 * Adds to ISdkCallback the one method that receives the matches, all in a single list.
 */
package com.gallenor.base.router.hqimpl;

import com.gallenor.base.bean.StockInfo;

import java.util.List;

/**
 * Callback for requestDetail (function 11, code search): the matching stocks.
 */
public interface IHq11View extends ISdkCallback {

    void showStockList(List<StockInfo> list);
}
