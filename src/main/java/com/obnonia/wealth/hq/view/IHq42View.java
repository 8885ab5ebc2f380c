/*
 * Single callback that delivers the distribution list together with a success flag.
 */
package com.obnonia.wealth.hq.view;

import com.obnonia.wealth.hq.bean.RiseFallListData;

/**
 * 涨跌分布（功能 42）的页面；没有数据时 isOk 为 false。
 */
public interface IHq42View {

    void onRiseFallLoaded(boolean isOk, RiseFallListData listData);
}
