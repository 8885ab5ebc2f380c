/*
 * Static fields shared across the pay flow; WXPayUtils answers callbackContext and then sets it
 * back to null.
 */
package com.obnonia.wealth.common.thirdpay;

import android.content.Context;

import org.apache.cordova.CallbackContext;

/**
 * 进行中的第三方支付（微信）：发起支付所用的 Context，等结果的网页回调，订单与产品号。
 */
public class ThirdPayUtils {
    /** 发起微信支付所用的 Context（网页宿主设置） */
    public static Context context;
    /** 支付结果交给的网页回调 */
    public static CallbackContext callbackContext;
    public static WxPayResp payResp;
    /** 所购产品 */
    public static String productId;
}
