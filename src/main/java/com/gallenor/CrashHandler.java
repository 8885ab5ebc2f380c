/*
 * Handles uncaught exceptions for the whole process. init saves whatever default handler was
 * installed and puts this singleton in its place. On a crash it logs the throwable, finishes the
 * tracked activities, and then hands the crash on or ends the process itself.
 */
package com.gallenor;

import android.content.Context;
import android.util.Log;

import com.gallenor.base.utils.ActivityManagerUtils;

/**
 * 全局异常捕获
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static CrashHandler instance;
    private static final String logTag = CrashHandler.class.getSimpleName();

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        Log.e(logTag, "uncaught exception in " + t.getName(), e);
        ActivityManagerUtils.finishAllActivities();
        // The previous handler (the platform's) reports the crash and ends the process.
        if (defaultHandler != null && defaultHandler != this) {
            defaultHandler.uncaughtException(t, e);
        } else {
            // Reached when there was no earlier handler, or when init ran twice and saved this
            // instance; both calls end the process so it does not keep running after the crash.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    public void init(Context context) {
        this.context = context;
        // Must be read before the next line; otherwise the saved handler would be this instance
        // and every crash would take the kill branch.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
}
