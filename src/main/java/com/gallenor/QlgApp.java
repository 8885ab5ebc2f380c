/*
 * Application entry point that starts every module in a fixed order. Skin, route registration,
 * ARouter, statistics and broker config come first. Then preferences and the quote module with its
 * feature flags are set up, a connectivity receiver is registered, the crash handler and Bugly are
 * started, and foreground service settings are applied. Later steps depend on earlier ones: broker
 * config needs ARouter, and the Bugly server address is read from the quote module's ini file.
 */
package com.gallenor;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mobstat.StatService;
import com.mszq.gallenor.R;
import com.obnonia.wealth.app.QlgHqApp;
import com.gallenor.base.utils.ForegroundServiceUtil;
import com.gallenor.base.utils.QLSpUtils;
import com.tencent.bugly.crashreport.CrashReport;

import cn.feng.skin.manager.loader.SkinManager;

import java.lang.reflect.Method;

public class QlgApp extends Application {
    private Application app;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs the secondary dex files before onCreate runs, so classes outside the main dex
        // can be loaded by the startup code.
        MultiDex.install(this);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        //皮肤（只有默认皮肤）
        SkinManager.getInstance().init(app);
        //初始化路由
        registerRoutes();
        // The route tables from registerRoutes are already in place when init runs, so ARouter
        // lookups such as the IAppService navigation in BrokersCfg can find their providers.
        ARouter.init(app);
        //百度的智能统计
        StatService.autoTrace(app);
        //初始化券商各个功能
        BrokersCfg.initBrokerConfig(app);
        QLSpUtils.getInstance().init(app);

        //初始化行情
        QlgHqApp.getInstance().init(app);
        //不启动hq全量数据缓存
        QlgHqApp.getInstance().setHqCacheEnabled(false);
        //    是否打印行情协议详细log
        QlgHqApp.getInstance().printHqLog = true;
        //    是否走quote接口拉行情数据(false则走hq)
        QlgHqApp.getInstance().useQuoteApi = false;
        //    是否需要支持公募基金
        QlgHqApp.getInstance().supportPublicFund = false;
        //    是否需要支持7*24小时 交易品种
        QlgHqApp.getInstance().supportAllDayTrading = false;
        //    是否需要支持北交所
        QlgHqApp.getInstance().supportBse = false;
        //    是否需要股转系统
        QlgHqApp.getInstance().supportNeeq = false;

        //行情订阅级别
        QlgHqApp.getInstance().setHqLevel(0);
        //网络断开或恢复时通知交易与行情连接
        registerReceiver(new NetChangeReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        //错误日志捕获
        CrashHandler.getInstance().init(app);
        //腾讯bugly初始化
        //崩溃报告发往配置里的地址（qlghq.ini [addr_bugly] server，本机）
        CrashReport.setServerUrl(QlgHqApp.getInstance().getIniFile().getString("addr_bugly", "server", ""));
        // Runs after setServerUrl so reports go to the address read from the ini file; the last
        // argument false turns off Bugly's debug mode.
        CrashReport.initCrashReport(app, getString(R.string.ql_appid_product), false);
        //支持前台Service需要设置
        ForegroundServiceUtil.Companion.setAppName(getResources().getString(R.string.ql_app_name));
        ForegroundServiceUtil.Companion.setIconRes(R.mipmap.appicon);
        ForegroundServiceUtil.Companion.setVersion(getString(R.string.ql_version));
        // The name, icon and version are set before the feature is switched on.
        ForegroundServiceUtil.Companion.setEnabled(true);

    }

    // 登记 arouter-compiler 生成的路由表，代替 arouter-register 插件在 ARouter.init 前所做的
    private static void registerRoutes() {
        try {
            // Finds a declared method named register that takes a String; setAccessible allows the
            // call even if that method is not public.
            Method register = LogisticsCenter.class.getDeclaredMethod("register", String.class);
            register.setAccessible(true);
            // Each name is appended to the fixed prefix, e.g. "Root$$app" gives
            // com.alibaba.android.arouter.routes.ARouter$$Root$$app.
            for (String group : new String[]{"Root$$arouterapi", "Providers$$arouterapi", "Root$$app", "Providers$$app"}) {
                register.invoke(null, "com.alibaba.android.arouter.routes.ARouter$$" + group);
            }
        } catch (ReflectiveOperationException e) {
            // Any lookup or invocation failure becomes an unchecked exception, so app startup
            // stops instead of running without routes.
            throw new IllegalStateException(e);
        }
    }

}
