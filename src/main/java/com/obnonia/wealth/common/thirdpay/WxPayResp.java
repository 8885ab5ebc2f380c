/*
 * Copies the seven fields of a prepay order out of JSON under the payment parameter names;
 * optString means a missing key does not throw.
 */
package com.obnonia.wealth.common.thirdpay;

import org.json.JSONObject;

/**
 * 网页给的微信预支付订单（微信支付的参数名：appid、partnerid、prepayid、package、noncestr、timestamp、sign）。
 */
public class WxPayResp {
    public final String appId;
    public final String partnerId;
    public final String prepayId;
    public final String packageValue;
    public final String nonceStr;
    public final String timeStamp;
    public final String sign;

    public WxPayResp(JSONObject json) {
        appId = json.optString("appid");
        partnerId = json.optString("partnerid");
        prepayId = json.optString("prepayid");
        // The key is "package", and the field is named packageValue because package is a Java
        // keyword.
        packageValue = json.optString("package");
        nonceStr = json.optString("noncestr");
        timeStamp = json.optString("timestamp");
        sign = json.optString("sign");
    }
}
