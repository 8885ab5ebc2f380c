/*
 * Only forwards to OkHttpRequestManager.getInstance, so every caller shares one manager.
 */
package com.gallenor.base.http;

/**
 * Hands out the request manager that the app's HTTP requests go through.
 */
public class RequestFactory {

    public static OkHttpRequestManager getInstance() {
        return OkHttpRequestManager.getInstance();
    }
}
