package com.gallenor.base.router.hqimpl;

/**
 * Common type of the quote SDK's callbacks.
 */
public interface ISdkCallback {
}
