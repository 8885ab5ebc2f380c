/*
 * OkHttpRequestManager posts both methods through its main-thread Handler, and a non-2xx status
 * arrives as onFailure, not onSuccess.
 */
package com.gallenor.base.http;

/**
 * Result of an HTTP request, delivered on the main thread.
 */
public interface IRequestCallback {

    void onSuccess(String response);

    void onFailure(Throwable e);
}
