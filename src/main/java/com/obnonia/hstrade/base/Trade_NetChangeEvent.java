/*
 * An immutable event that says whether the network is now connected (true) or lost (false).
 */
package com.obnonia.hstrade.base;

/**
 * 网络断开或恢复；交易连接收到后断开，或（已登录时）重新连接。
 */
public class Trade_NetChangeEvent {
    private final boolean connected;

    public Trade_NetChangeEvent(boolean connected) {
        this.connected = connected;
    }

    public boolean isConnected() {
        return connected;
    }
}
