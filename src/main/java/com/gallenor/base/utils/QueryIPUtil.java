package com.gallenor.base.utils;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.gallenor.base.netty.ThreadPoolManager;

/**
 * 查询本机在网络上的 IP 地址（网卡上第一个非回环的 IPv4），在后台线程查，结果回调在主线程；
 * 查不到时回调 onFailure。
 */
public class QueryIPUtil {

    public interface IpCallback {
        void onSuccess(String ip);

        void onFailure();
    }

    public static void queryIp(final IpCallback callback) {
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                final String ip = NetUtils.getIpAddress(null);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (TextUtils.isEmpty(ip)) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(ip);
                        }
                    }
                });
            }
        });
    }
}
