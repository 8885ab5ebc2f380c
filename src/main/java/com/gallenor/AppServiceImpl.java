/*
 * Runs once when ARouter first resolves /app/service. It starts Activity tracking for the whole
 * application, then prepares the stock and margin trade networks from one shared address list.
 */
package com.gallenor;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gallenor.base.router.IAppService;
import com.gallenor.base.utils.ActivityManagerUtils;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.login.ReLoginForTrade;

/**
 * 应用级服务：启动时登记 Activity 生命周期，供全局异常时关闭所有页面；券商配置完成后建立两条交易连接
 * （未连接，登录时才连），断线重登（ReLoginForTrade）开始监听。
 */
@Route(path = "/app/service")
public class AppServiceImpl implements IAppService {
    @Override
    public void init(Context context) {
        // The cast holds because an app's application context is its Application object.
        ActivityManagerUtils.register((Application) context.getApplicationContext());
        QlMobileApp trade = QlMobileApp.getInstance();
        trade.initStockTradeNetNew(trade.tradeAddrList);
        trade.initRzrqTradeNet(trade.tradeAddrList);
        ReLoginForTrade.getInstance();
    }
}
