/*
 * Builds a PayReq with WXPayBuilder and hands it to the payment SDK. pay registers the app id and
 * sends the request. When sendReq returns false, pay posts an answer to the main thread that gives
 * the waiting page resultCode "-3" and clears ThirdPayUtils.callbackContext. A send that succeeds
 * is not answered here.
 */
package com.obnonia.wealth.common.thirdpay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信支付：把预支付订单交给微信。交不出去（没有微信）时告诉等结果的网页（ThirdPayUtils.callbackContext）
 * 未支付：resultCode 为微信的 "-3"（发送失败）。
 */
public class WXPayUtils {
    public static final String RESULT_NOT_SENT = "-3";
    private final PayReq request;

    private WXPayUtils(PayReq request) {
        this.request = request;
    }

    public void pay(Context context, String appId) {
        // A new API object is made on each call, tied to the given context and appId.
        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        api.registerApp(appId);
        if (!api.sendReq(request)) {
            // 网页回调在发起之后才设好，所以下一轮再答
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (ThirdPayUtils.callbackContext != null) {
                        try {
                            // The page receives {"resultCode":"-3"}, and clearing the callback
                            // afterwards keeps it from being answered twice.
                            ThirdPayUtils.callbackContext.success(new JSONObject().put("resultCode", RESULT_NOT_SENT));
                        } catch (JSONException e) {
                            // If building the JSON fails, the page still gets the code, through
                            // error instead of success.
                            ThirdPayUtils.callbackContext.error(RESULT_NOT_SENT);
                        }
                        ThirdPayUtils.callbackContext = null;
                    }
                }
            });
        }
    }

    public static class WXPayBuilder {
        /**
         * The same PayReq object is passed to build, so setters called after build still change
         * the built request.
         */
        private final PayReq request = new PayReq();

        public WXPayBuilder setAppId(String appId) {
            request.appId = appId;
            return this;
        }

        public WXPayBuilder setPartnerId(String partnerId) {
            request.partnerId = partnerId;
            return this;
        }

        public WXPayBuilder setPrepayId(String prepayId) {
            request.prepayId = prepayId;
            return this;
        }

        public WXPayBuilder setPackageValue(String packageValue) {
            request.packageValue = packageValue;
            return this;
        }

        public WXPayBuilder setNonceStr(String nonceStr) {
            request.nonceStr = nonceStr;
            return this;
        }

        public WXPayBuilder setTimeStamp(String timeStamp) {
            request.timeStamp = timeStamp;
            return this;
        }

        public WXPayBuilder setSign(String sign) {
            request.sign = sign;
            return this;
        }

        public WXPayUtils build() {
            return new WXPayUtils(request);
        }
    }
}
