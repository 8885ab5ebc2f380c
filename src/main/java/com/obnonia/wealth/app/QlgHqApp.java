package com.obnonia.wealth.app;

import android.app.Application;

/**
 * 行情模块入口：券商信息、行情开关与初始化。
 */
public class QlgHqApp {
    private static QlgHqApp instance;

    public Application app;
    public boolean printHqLog;
    public boolean useQuoteApi;
    public boolean supportPublicFund;
    public boolean supportAllDayTrading;
    public boolean supportBse;
    public boolean supportNeeq;

    private boolean isTestEnv;
    private int brokerId;
    private boolean hqCacheEnabled;
    private int hqLevel;

    public static QlgHqApp getInstance() {
        if (instance == null) {
            instance = new QlgHqApp();
        }
        return instance;
    }

    public void init(Application app) {
        this.app = app;
    }

    public void setBrokerInfo(boolean isTestEnv, int brokerId) {
        this.isTestEnv = isTestEnv;
        this.brokerId = brokerId;
    }

    public void setHqCacheEnabled(boolean enabled) {
        hqCacheEnabled = enabled;
    }

    public void setHqLevel(int level) {
        hqLevel = level;
    }
}
