package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelpay.PayReq;

/**
 * Stand-in for the WeChat SDK's API object (not served by any registry; payment is billing and is not
 * rebuilt).
 */
public interface IWXAPI {

    boolean registerApp(String appId);

    /** Hands the request to the WeChat app; false when it could not be handed over. */
    boolean sendReq(PayReq request);
}
