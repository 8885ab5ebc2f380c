/*
 * An immutable event that carries only the connected flag.
 */
package com.obnonia.wealth.base;

/**
 * 网络状态变化：connected 为 true 时网络可用，断开的连接重新连接。
 */
public class NetChangeEvent {
    public final boolean connected;

    public NetChangeEvent(boolean connected) {
        this.connected = connected;
    }
}
