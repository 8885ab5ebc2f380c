package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge library (not served by any registry): a Java handler that a page calls by name
 * through BridgeWebView.
 */
public interface BridgeHandler {

    /** data is what the page sent; function hands the answer back to the page. */
    void handler(String data, CallBackFunction function);
}
