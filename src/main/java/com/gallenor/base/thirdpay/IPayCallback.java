/*
 * AliPayUtils passes only the resultStatus value; the rest of the result map is dropped.
 */
package com.gallenor.base.thirdpay;

/**
 * Result of a payment, on the main thread: the payment service's result code, "9000" when paid.
 */
public interface IPayCallback {

    void onResult(String resultCode);
}
