/*
 * ARouter provider exposing a status code, an enabled flag, pages opened from an Activity, and a
 * refresh call.
 */
package com.gallenor.base.router;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface QlgTouguService extends IProvider {

    int getStatus();

    void openHome(Activity activity);

    void openRecord(Activity activity);

    void openProduct(Activity activity, int zqlb);

    void refresh();

    boolean isEnabled();
}
