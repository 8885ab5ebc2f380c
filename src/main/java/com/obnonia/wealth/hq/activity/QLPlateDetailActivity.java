/*
 * Plate detail screen: the trend/K-line activity with its trend view switched on.
 */
package com.obnonia.wealth.hq.activity;

public class QLPlateDetailActivity extends QLTrendKLineActivity {
    @Override
    protected boolean isTrendEnabled() {
        return true;
    }
}
