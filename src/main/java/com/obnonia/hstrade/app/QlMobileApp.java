package com.obnonia.hstrade.app;

import android.content.Context;

/**
 * 交易模块入口：券商代码、环境与交易连接。
 */
public class QlMobileApp {
    private static QlMobileApp instance;

    public int qsdm;
    public boolean IsTestEnvir;

    private Context context;
    private boolean printLog;

    public static QlMobileApp getInstance() {
        if (instance == null) {
            instance = new QlMobileApp();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void IsPrintLog(boolean print) {
        printLog = print;
    }

    public Context getContext() {
        return context;
    }
}
