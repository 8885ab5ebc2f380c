/*
 * Finds the first non-loopback IPv4 address off the main thread. queryIp hands the search to the
 * ThreadPoolManager pool, then posts the outcome to a Handler on the main Looper, so the callback
 * always runs on the main thread. A null result from firstIpv4 leads to onFailure, and any address
 * leads to onSuccess.
 */
package com.gallenor.base.utils;

import android.os.Handler;
import android.os.Looper;

import com.gallenor.base.netty.ThreadPoolManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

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
                final String ip = firstIpv4();
                // A new Handler bound to the main Looper is made for each query, so no handler
                // state is kept between calls.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (ip == null) {
                            callback.onFailure();
                        } else {
                            callback.onSuccess(ip);
                        }
                    }
                });
            }
        });
    }

    private static String firstIpv4() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | RuntimeException e) {
            // 拿不到网卡列表
        }
        return null;
    }
}
