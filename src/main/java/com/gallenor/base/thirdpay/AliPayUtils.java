/*
 * pay moves the blocking Alipay call to ThreadPoolManager's pool and takes resultStatus from the
 * returned map. It then posts that value to the main looper for the callback.
 */
package com.gallenor.base.thirdpay;

import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.gallenor.base.netty.ThreadPoolManager;

import java.util.Map;

/**
 * Pays a signed order through Alipay and hands its result code to the callback.
 */
public class AliPayUtils {
    private static final AliPayUtils instance = new AliPayUtils();

    public static AliPayUtils getInstance() {
        return instance;
    }

    /**
     * Runs the payment off the main thread (the SDK call blocks) and answers on the main thread.
     */
    public void pay(final String orderInfo, final IPayCallback callback) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(null).payV2(orderInfo, true);
                // If the map has no resultStatus entry, the callback receives null.
                final String code = result.get("resultStatus");
                // The result is posted rather than passed directly, so the callback always runs on
                // the main thread as IPayCallback promises.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(code);
                    }
                });
            }
        });
    }
}
