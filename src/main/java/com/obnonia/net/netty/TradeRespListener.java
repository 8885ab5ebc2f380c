/*
 * Callbacks from a TradeClient: onLinkUp and onLinkDown come at most once each per connect, and
 * onResponse comes once per whole frame or packet.
 */
package com.obnonia.net.netty;

/**
 * Receives what one trade connection (one business type) brings: the link coming up or going down,
 * and each whole frame or packet.
 */
public interface TradeRespListener {
    void onLinkUp();

    /** wasUp: the link had come up (it dropped), else no address could be reached. */
    void onLinkDown(boolean wasUp);

    void onResponse(byte[] data);
}
