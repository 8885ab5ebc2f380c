/*
 * Implements the routed web-open service by passing the title, URL and full-screen flag straight
 * to PageUtils.openWebPage. Init keeps no state, so nothing needs calling before openWeb.
 */
package com.obnonia.wealth.sdkservice;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gallenor.base.router.QlgWebOpenService;
import com.obnonia.wealth.common.utils.PageUtils;

/**
 * 其他模块打开本应用网页的服务（ARouter.navigation(QlgWebOpenService.class)）：url 为 H5 服务器上的页面路径，
 * 在网页页面（QLJSBridgeWebViewActivity）中打开。
 */
@Route(path = "/hq/web_open_service")
public class QlgWebOpenServiceImpl implements QlgWebOpenService {

    @Override
    public void init(Context context) {
    }

    @Override
    public void openWeb(Context context, String title, String url, boolean fullScreen) {
        PageUtils.openWebPage(context, title, url, fullScreen);
    }
}
