/*
 * Stock login page that runs inside its own activity. After the base clears the password, a
 * successful login returns RESULT_OK with the func_name the caller passed to newInstance, then
 * finishes the activity.
 */
package com.obnonia.hstrade.trade.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * 独立的股票交易登录页（LoginForTradeActivity）：登录成功即以 RESULT_OK 关闭所在页面，
 * 结果带回调用方要进入的功能 func_name。
 */
public class LoginForStockFragmentNew extends LoginForStockFragment {

    public static LoginForStockFragmentNew newInstance(String funcName) {
        LoginForStockFragmentNew fragment = new LoginForStockFragmentNew();
        Bundle args = new Bundle();
        args.putString("func_name", funcName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoginSuccess() {
        super.onLoginSuccess();
        Activity activity = getActivity();
        // Skipped when closing is set or getActivity returns null.
        if (!closing && activity != null) {
            activity.setResult(Activity.RESULT_OK, new Intent().putExtra("func_name", getArguments().getString("func_name")));
            activity.finish();
        }
    }
}
