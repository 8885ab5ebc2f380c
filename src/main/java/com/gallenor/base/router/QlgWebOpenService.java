/*
 * Title precedes url in the parameter list, so swapping the two still compiles but opens the wrong
 * address.
 */
package com.gallenor.base.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * ARouter provider that opens a web page of the app with a title; the flag asks for a full-screen
 * page.
 */
public interface QlgWebOpenService extends IProvider {

    void openWeb(Context context, String title, String url, boolean fullScreen);
}
