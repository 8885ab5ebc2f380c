/*
 * Matches JsBridge's one-method handler interface.
 */
package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's BridgeHandler (not served by any registry): the Java side of a call the
 * page makes; the answer goes back through the function.
 */
public interface BridgeHandler {
    void handler(String data, CallBackFunction function);
}
