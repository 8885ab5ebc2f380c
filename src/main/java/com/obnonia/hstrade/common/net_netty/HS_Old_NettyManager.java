/*
 * Keeps one TradeClient per business type, created on first use and never removed, and routes what
 * each connection delivers to that type's TradeNet. getClient, disconnect and isConnected share
 * one lock over the map. FrameListener posts link changes to the main thread but passes frames on
 * at once.
 */
package com.obnonia.hstrade.common.net_netty;

import android.os.Handler;
import android.os.Looper;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.net.StockTradeNet;
import com.obnonia.net.netty.TradeClient;
import com.obnonia.net.netty.TradeRespListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The classic trade path: one connection per business type (2 stock, 6 margin) carrying
 * MC_FrameHead frames. Each whole frame goes to that business type's TradeNet (parseReceivedPacket);
 * the link's ups and downs go to it on the main thread.
 */
public class HS_Old_NettyManager {
    private static final HS_Old_NettyManager instance = new HS_Old_NettyManager();
    private final Map<Integer, TradeClient> clients = new HashMap<>();

    public static HS_Old_NettyManager getInstance() {
        return instance;
    }

    public synchronized TradeClient getClient(int businessType) {
        TradeClient client = clients.get(businessType);
        if (client == null) {
            client = newClient(businessType);
            clients.put(businessType, client);
        }
        return client;
    }

    /** A connection cutting the stream into whole frames. */
    protected TradeClient newClient(int businessType) {
        return new TradeClient(new FrameListener(businessType), true);
    }

    public synchronized void disconnect(int businessType) {
        TradeClient client = clients.get(businessType);
        // disconnect leaves the client in the map, so a later getClient returns this same
        // instance, not a new one.
        if (client != null) {
            client.disconnect();
        }
    }

    public synchronized boolean isConnected(int businessType) {
        TradeClient client = clients.get(businessType);
        // False both when no client was ever made for the type and when its channel is not active.
        return client != null && client.isChannelActive();
    }

    /** Hands a business type's frames and link changes to its TradeNet. */
    public static class FrameListener implements TradeRespListener {
        /**
         * One Handler on the main looper is shared by all listeners, so link-up and link-down
         * events run in the order they were posted.
         */
        private static final Handler main = new Handler(Looper.getMainLooper());
        protected final int businessType;

        public FrameListener(int businessType) {
            this.businessType = businessType;
        }

        protected StockTradeNet net() {
            // Looked up on every call rather than cached, so the TradeNet present when the event
            // arrives receives it; when this returns null, the event is dropped.
            return QlMobileApp.getInstance().getTradeNet(businessType);
        }

        @Override
        public void onLinkUp() {
            main.post(new Runnable() {
                @Override
                public void run() {
                    StockTradeNet net = net();
                    if (net != null) {
                        net.onLinkUp();
                    }
                }
            });
        }

        @Override
        public void onLinkDown(final boolean wasUp) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    StockTradeNet net = net();
                    if (net != null) {
                        net.onLinkDown(wasUp);
                    }
                }
            });
        }

        @Override
        public void onResponse(byte[] frame) {
            StockTradeNet net = net();
            if (net != null) {
                // Not posted: the frame is parsed on whatever thread TradeClient calls onResponse
                // on, so parseReceivedPacket cannot assume the main thread.
                net.parseReceivedPacket(frame, frame.length);
            }
        }
    }
}
