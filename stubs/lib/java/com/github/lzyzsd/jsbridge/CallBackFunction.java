package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for the JsBridge library (not served by any registry): sends a handler's answer back to the page.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
