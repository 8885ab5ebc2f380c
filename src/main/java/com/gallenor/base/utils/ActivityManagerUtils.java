/*
 * One static list, fed by the lifecycle callbacks, mirrors the Activities between creation and
 * destruction in creation order. getTopActivity reads its tail, and finishAllActivities finishes
 * them all.
 */
package com.gallenor.base.utils;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录已创建的 Activity，以便一次全部关闭。
 */
public class ActivityManagerUtils implements Application.ActivityLifecycleCallbacks {
    private static final List<Activity> activities = new ArrayList<>();

    /**
     * Each call adds one more listener feeding the same static list, so calling it twice records
     * every Activity twice.
     */
    public static void register(Application app) {
        app.registerActivityLifecycleCallbacks(new ActivityManagerUtils());
    }

    /** 最后创建、还未销毁的页面；没有时为 null。 */
    public static Activity getTopActivity() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public static void finishAllActivities() {
        // Iterates over a copy so that a removal from the list during the loop cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        // Cleared at once, so getTopActivity returns null right away even though the Activities
        // are destroyed later. Their onActivityDestroyed then finds nothing to remove.
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
