/*
 * Sets up broker-specific state in one static call: intro pager images and dot indicators, broker
 * info for the quote module, the trading module with logging off, broker code 50 and the
 * production flag. It ends by asking ARouter for IAppService, so QlgApp calls it after
 * ARouter.init.
 */
package com.gallenor;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.intro.IntroManager;
import com.gallenor.base.router.IAppService;

/**
 * 券商相关配置
 */
public class BrokersCfg {
    /**
     * 初始化券商相关配置
     *
     * @param context
     */
    public static void initBrokerConfig(Context context) {
        //引导页图片
        IntroManager.getInstance().setImages(R.mipmap.splash01, R.mipmap.splash05, R.mipmap.splash03, R.mipmap.splash04);
        //红点未选中图片
        IntroManager.getInstance().setNormalPointRes(R.drawable.intro_red_point_normal);
        //红点选中图片
        IntroManager.getInstance().setSelectedPointRes(R.drawable.intro_red_point_selected);

        // Uses the same code 50 that is written to qsdm further down; QSDM lists 50 as both a
        // primary and a secondary code.
        QlgHqApp.getInstance().setBrokerInfo(false, 50);
        //初始化交易模块
        QlMobileApp.getInstance().init(context);
        //是否打开日志
        QlMobileApp.getInstance().IsPrintLog(false);
        //券商id
        QlMobileApp.getInstance().qsdm = 50;
        //测试环境
        QlMobileApp.getInstance().IsTestEnvir = false;

        //初始化应用服务
        ARouter.getInstance().navigation(IAppService.class);
    }


}
