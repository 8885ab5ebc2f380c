package com.gallenor.base.netty;

/**
 * 连接事件的接收方。
 */
public interface NettyListener {
    /**
     * 1：已连接；0：所有地址都连接失败，或连接断开。
     */
    void onStatusChanged(int status);

    /**
     * 收到的一段数据。
     */
    void onDataReceived(byte[] data);

    /**
     * 5 秒没有收到数据。
     */
    void onReaderIdle();

    /**
     * 30 秒没有收发数据。
     */
    void onAllIdle();
}
