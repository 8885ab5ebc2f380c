/*
 * Callback for requestTrend and requestTrendData; it receives trend data or a message to show.
 */
package com.gallenor.base.router.hqimpl;

public interface IHq0448View {

    void showMessage(String message);

    void onTrendData(TrendData trendData);
}
