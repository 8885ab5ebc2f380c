/*
 * Drives one trade connection and turns the base library's channel events into TradeRespListener
 * calls. connect marks the link as wanted and dials. createHandler wraps each new channel's events
 * in a ChannelEvents, which forwards them only while that channel is still the client's current
 * one. onStatusChanged then reports up once and down once per connect. disconnect clears both
 * wanted and the channel, which silences every later event from the old channel.
 */
package com.obnonia.net.netty;

import com.gallenor.base.netty.NettyListener;
import com.gallenor.base.netty.NettyNet;
import com.gallenor.base.netty.QlgBaseChannelInboundHandler;
import com.obnonia.net.MC_FrameHead;

import java.nio.ByteOrder;
import java.util.List;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;

/**
 * One trade connection on the base library's NettyNet. Whole classic frames (the body length at
 * bytes 14..15 of the 16-byte head, little-endian) or whole direct packets (a 4-byte big-endian
 * length first) go to the listener. The link's going down is told once per connect, whether every
 * address failed or the link dropped; a disconnect that was asked for, and anything from a channel
 * already given up, is not told.
 */
public class TradeClient extends NettyNet implements NettyListener {
    private final TradeRespListener listener;
    private final boolean classic;
    /**
     * True from connect until disconnect; a channel that comes up while this is false is closed,
     * and a drop while it is false is not reported.
     */
    private volatile boolean wanted;
    /**
     * Whether onLinkUp has been told since the last connect; it supplies onLinkDown's argument and
     * blocks a second up.
     */
    private volatile boolean up;

    public TradeClient(TradeRespListener listener, boolean classic) {
        this.listener = listener;
        this.classic = classic;
    }

    public void connect(List<String> addrs) {
        wanted = true;
        up = false;
        connectToAddresses(addrs);
    }

    public void send(byte[] data) {
        sendData(data);
    }

    public void send(byte[] buf, int offset, int length) {
        sendRange(buf, offset, length);
    }

    @Override
    public void disconnect() {
        wanted = false;
        super.disconnect();
        // With channel null, the ChannelEvents of the closed channel fail the own == channel test
        // and drop whatever still arrives from it.
        channel = null;
    }

    @Override
    public NettyListener getListener() {
        return this;
    }

    /**
     * NettyNet adds the handler when the connect's listener runs. That can be after the channel
     * became active (a connect on loopback may finish before the listener is attached), so an
     * active channel is told here too; a second "up" is ignored.
     */
    @Override
    public SimpleChannelInboundHandler createHandler(Channel channel) {
        ChannelEvents events = new ChannelEvents(channel);
        QlgBaseChannelInboundHandler handler = new QlgBaseChannelInboundHandler(events) {
            @Override
            protected void addExtraHandlers(ChannelPipeline pipeline) {
                // A classic frame is 16 + outLen bytes: with outLen 100 read at offset 14, the
                // decoder passes on 116 bytes, head included. A direct packet is 4 plus its
                // big-endian length, so the length field stays in the packet for
                // PackageManager.unpack.
                pipeline.addLast(classic
                        ? new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN, MC_FrameHead.LEN + 0xFFFF, 14, 2, 0, 0, true)
                        : new LengthFieldBasedFrameDecoder(1 << 24, 0, 4, 0, 0));
            }
        };
        handler.setupPipeline(channel.pipeline());
        if (channel.isActive()) {
            events.onStatusChanged(1);
        }
        return handler;
    }

    @Override
    public void onStatusChanged(int status) {
        if (status == 1) {
            if (!wanted) {
                disconnect();   // a dial that was given up has come through
            } else if (!up) {
                up = true;
                listener.onLinkUp();
            }
        } else if (wanted) {
            // disconnect clears wanted, so any further down event from this connect is ignored and
            // the listener hears onLinkDown only once.
            boolean wasUp = up;
            disconnect();
            listener.onLinkDown(wasUp);
        }
    }

    @Override
    public void onDataReceived(byte[] data) {
        listener.onResponse(data);
    }

    @Override
    public void onReaderIdle() {
    }

    @Override
    public void onAllIdle() {
    }

    /** Events of one channel, passed on while it is this client's channel. */
    private class ChannelEvents implements NettyListener {
        private final Channel own;

        ChannelEvents(Channel own) {
            this.own = own;
        }

        @Override
        public void onStatusChanged(int status) {
            if (own == channel) {
                TradeClient.this.onStatusChanged(status);
            }
        }

        @Override
        public void onDataReceived(byte[] data) {
            if (own == channel) {
                TradeClient.this.onDataReceived(data);
            }
        }

        @Override
        public void onReaderIdle() {
        }

        @Override
        public void onAllIdle() {
        }
    }
}
