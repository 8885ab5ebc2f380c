/*
 * The whole intraday trend arrives as one TrendData object.
 */
package com.gallenor.base.router.hqimpl;

/**
 * Callback for requestTrendChart (function 33, the intraday trend).
 */
public interface IHq33View extends ISdkCallback {

    void onTrendData(TrendData trendData);
}
