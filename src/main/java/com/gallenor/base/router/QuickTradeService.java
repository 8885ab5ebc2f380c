/*
 * MainActivity calls attach before show. It passes itself as both the Activity and the Context,
 * and its list view as the anchor.
 */
package com.gallenor.base.router;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gallenor.base.bean.StockInfo;

/**
 * ARouter provider for the quick-order pop-up: attach the host and the stock, show it at an anchor
 * view, and release it.
 */
public interface QuickTradeService extends IProvider {

    void attach(Activity activity, Context context, StockInfo stockInfo);

    void show(View anchor);

    void release();
}
