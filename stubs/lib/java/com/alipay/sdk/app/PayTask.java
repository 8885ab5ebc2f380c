/*
 * payV2 ignores its arguments and never opens Alipay, unlike the real SDK.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay payment SDK's PayTask (not served by any registry). Payment is billing
 * and is not rebuilt: every order answers resultStatus "6001" (the user did not pay).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Pays the signed order string; blocks until Alipay answers, so it runs off the main thread.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "未支付");
        result.put("result", "");
        return result;
    }
}
