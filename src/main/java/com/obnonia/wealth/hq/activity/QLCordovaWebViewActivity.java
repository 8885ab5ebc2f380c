/*
 * Stores the application context, not the activity, in ThirdPayUtils.context before loading
 * launchUrl, so the field is already set when the page starts running.
 */
package com.obnonia.wealth.hq.activity;

import android.os.Bundle;

import com.obnonia.wealth.common.thirdpay.ThirdPayUtils;

import org.apache.cordova.CordovaActivity;

/**
 * 网页宿主：在 Cordova 的 WebView 中打开本地页面（res/xml/config.xml 的 content，即 assets/www/index.html）。
 * 页面经 cordova.exec(..., "MyPlugin", action, args) 调用 MyPlugin。
 */
public class QLCordovaWebViewActivity extends CordovaActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ThirdPayUtils.context = getApplicationContext();
        loadUrl(launchUrl);
    }
}
