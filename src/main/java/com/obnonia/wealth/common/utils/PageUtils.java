/*
 * Opens in-app pages by starting activities, except goToLogin, which posts a CordovaSwitchEvent
 * for a subscriber to act on.
 */
package com.obnonia.wealth.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.gallenor.base.bean.StockInfo;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.hq.activity.QLJSBridgeWebViewActivity;
import com.obnonia.wealth.main.CordovaSwitchEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 打开应用内的其他页面。
 */
public class PageUtils {

    /**
     * 代码检索页以 market -1 或 -2 打开时，所选证券交给的页面。以这两种方式打开检索页的页面还不在本应用中，
     * 暂不打开任何页面。
     */
    public static void openSearchPick(Context context, StockInfo stockInfo, int mode) {
    }

    /**
     * 在网页页面（QLJSBridgeWebViewActivity）中打开 H5 服务器上的页面，path 如 "#/product/list"；title 为空时
     * 用页面的标题。该页面总有标题栏，fullScreen 不起作用。
     */
    public static void openWebPage(Context context, String title, String path, boolean fullScreen) {
        // The URL is the H5 host, then a slash, then path: a host H with the path "#/product/list"
        // gives H/#/product/list.
        context.startActivity(new Intent(context, QLJSBridgeWebViewActivity.class)
                .putExtra("url", QlgHqApp.getInstance().getH5Host() + "/" + path)
                .putExtra("title", title));
    }

    /** 产品 pid 的下单页。 */
    public static void openProductOrder(Context context, String pid) {
        // Uri.encode escapes the pid, so a pid such as "a&b" arrives as "a%26b" and cannot add
        // another query parameter.
        openWebPage(context, null, "#/product/order?pid=" + Uri.encode(pid), false);
    }

    /** 下载交给系统（浏览器或下载器）。 */
    public static void openDownloadUrl(Context context, String url) {
        // If no installed app handles the URL, startActivity throws ActivityNotFoundException,
        // which is not caught here.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /** 请启动页打开登录页（同网页的 goLogin）。 */
    public static void goToLogin(Context context) {
        EventBus.getDefault().post(new CordovaSwitchEvent(9));
    }
}
