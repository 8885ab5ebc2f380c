package com.github.lzyzsd.jsbridge;

/**
 * Stand-in for JsBridge's CallBackFunction (not served by any registry): receives an answer.
 */
public interface CallBackFunction {
    void onCallBack(String data);
}
