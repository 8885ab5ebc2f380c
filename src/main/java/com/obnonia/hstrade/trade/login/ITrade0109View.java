/*
 * Declares the callbacks that receive a loaded list or an error message.
 */
package com.obnonia.hstrade.trade.login;

import java.util.List;

public interface ITrade0109View {
    void onListLoaded(List list);

    void onError(String error);
}
