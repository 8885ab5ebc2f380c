/*
 * ARouter provider for login: starting it from an Activity, with a request code when a result is
 * wanted, or through an IRequestCallback, and logging out.
 */
package com.gallenor.base.router;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.gallenor.base.http.IRequestCallback;

public interface QlgHqLoginService extends IProvider {

    void login(Activity activity);

    void requestLogin(IRequestCallback iRequestCallback);

    void loginForResult(Activity activity, int code);

    void logout();
}
