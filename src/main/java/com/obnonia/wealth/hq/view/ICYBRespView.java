/*
 * A generic callback that receives one response of type T.
 */
package com.obnonia.wealth.hq.view;

/**
 * 收一个应答。
 */
public interface ICYBRespView<T> {

    void onResponse(T response);
}
