/*
 * Reports connectivity and identifiers of this device: whether the active network is connected and
 * what kind it is, the IMEI and IMSI from TelephonyManager, the wlan0 MAC, and the first
 * non-loopback IPv4 address. The two network checks share activeNetwork, which reads the active
 * network from ConnectivityManager. Every identifier getter turns any failure or missing value
 * into an empty string, so callers never get null or an exception.
 */
package com.gallenor.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态与本机标识。
 */
public class NetUtils {

    /**
     * True only when there is an active network and it reports connected; a missing
     * ConnectivityManager counts as not connected.
     */
    public static boolean isConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /**
     * 当前网络类型："WIFI"、"移动网络"、"以太网"，无网络时 "无网络"。
     */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "无网络";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_MOBILE:
                return "移动网络";
            case ConnectivityManager.TYPE_ETHERNET:
                return "以太网";
            default:
                // Any other network type falls back to the platform's own type name.
                return info.getTypeName();
        }
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    /** 设备 IMEI；无权限或无电话功能时得 ""。 */
    public static String getImei(Context context) {
        try {
            // If the service is absent, the cast yields null and the call throws
            // NullPointerException; that and the SecurityException from a missing permission are
            // both RuntimeExceptions, caught below.
            String imei = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** SIM 卡的 IMSI；无权限或无 SIM 卡时得 ""。 */
    public static String getImsi(Context context) {
        try {
            String imsi = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** 无线网卡（wlan0）的 MAC 地址，如 "02:00:00:00:00:00"；没有时得 ""。 */
    public static String getMac(Context context) {
        try {
            // Interfaces are checked in enumeration order; only the one named wlan0 that has a
            // hardware address is used.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = nif.getHardwareAddress();
                if ("wlan0".equals(nif.getName()) && mac != null) {
                    StringBuilder text = new StringBuilder();
                    for (byte b : mac) {
                        // Each byte becomes two uppercase hex digits joined by ':'; Formatter
                        // treats a negative byte as unsigned, so (byte) -1 prints FF.
                        text.append(text.length() == 0 ? "" : ":").append(String.format("%02X", b));
                    }
                    return text.toString();
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }

    /** 本机第一个非回环的 IPv4 地址；没有时得 ""。 */
    public static String getIpAddress(Context context) {
        try {
            // Returns the first IPv4 address that is not loopback, across all interfaces in
            // enumeration order; IPv6 addresses are skipped and the context argument is not used.
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }
}
