/*
 * Owns three TCP connections and runs a request/reply layer over the quote connection. send
 * assigns an increasing request id, records its listener and function, and writes the frame or
 * queues its bytes while the quote connection is down. Frames decoded on the network thread go to
 * dispatch, which matches them to the listener by id and function. One-shot entries are dropped on
 * their first reply, while quote subscriptions (function 10) stay until cancel. The singleton
 * listens on EventBus for network changes, and each new quote channel flushes the queued frames
 * and posts UpdateUiEvent.
 */
package com.obnonia.wealth.net;

import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.netty.NettyListener;
import com.gallenor.base.netty.NettyNet;
import com.gallenor.base.netty.QlgBaseChannelInboundHandler;
import com.google.gson.JsonObject;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.base.NetChangeEvent;
import com.obnonia.wealth.common.utils.AddrUtils;
import com.obnonia.wealth.hq.event.UpdateUiEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.channel.Channel;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.SimpleChannelInboundHandler;

/**
 * 行情模块的连接：行情、交易、认证三路。行情连接上收发 HqFrame：send 发出请求，应答（行情订阅的后续推送也一样）
 * 按请求号与功能号交给发请求的一方；未连上时请求先存着，连上即发出。
 */
public class NettyManager {
    private static final String logTag = NettyManager.class.getSimpleName();
    private static NettyManager instance;

    /** 收应答的一方；在网络线程上被调用。 */
    public interface ReplyListener {
        void onReply(HqFrame reply);
    }

    private final QuoteNet hqNet = new QuoteNet(true);
    private final QuoteNet tradeNet = new QuoteNet(false);
    private final QuoteNet certNet = new QuoteNet(false);
    /**
     * Keyed by request id. These are concurrent maps because send and cancel run on callers'
     * threads while dispatch runs on the network thread.
     */
    private final Map<Integer, ReplyListener> listeners = new ConcurrentHashMap<>();
    private final Map<Integer, Integer> functions = new ConcurrentHashMap<>();
    /**
     * Guarded by synchronizing on the list itself in both sendFrame and createHandler.
     */
    private final List<byte[]> unsent = new ArrayList<>();
    /**
     * incrementAndGet makes the first id 1.
     */
    private final AtomicInteger nextRequestId = new AtomicInteger();

    public static synchronized NettyManager getInstance() {
        if (instance == null) {
            instance = new NettyManager();
            // Registered only once, when the singleton is first created.
            EventBus.getDefault().register(instance);
        }
        return instance;
    }

    /**
     * 网络恢复时：行情连接已断则断开并按配置的地址（[addr_hq] HpIp）重新连接，连上后存着的请求发出、页面刷新；
     * 认证登录已作废（QlgHqApp.isCertLogin 为 false）则重新登录认证服务器。
     */
    @Subscribe
    public void onNetChange(NetChangeEvent event) {
        // The quote channel is rebuilt only when it is not active; disconnecting first clears any
        // half-open state before reconnecting.
        if (event.connected && !hqNet.isChannelActive()) {
            hqNet.disconnect();
            hqNet.connectToAddresses(AddrUtils.getAddrs("addr_hq", "HpIp"));
        }
        if (event.connected && !QlgHqApp.getInstance().isCertLogin()) {
            reconnectCert();
        }
    }

    /** 重新登录认证服务器：断开认证连接，再按配置的地址连上。 */
    public void reconnectCert() {
        certNet.disconnect();
        certNet.connectToAddresses(AddrUtils.getAddrs("addr_cert", "RzIp"));
        // The flag is set as soon as the reconnect starts, so onNetChange does not start another
        // until other code sets it back to false.
        QlgHqApp.getInstance().setCertLogin(true);
    }

    public NettyNet getHqNet() {
        return hqNet;
    }

    public NettyNet getTradeNet() {
        return tradeNet;
    }

    public NettyNet getCertNet() {
        return certNet;
    }

    /**
     * 断开三路连接；之后 connectToAddresses 重新连接。
     */
    public void resetConnections() {
        hqNet.disconnect();
        tradeNet.disconnect();
        certNet.disconnect();
    }

    /**
     * 发出一个请求，返回请求号。一次性的请求应答一到就结束；行情订阅（功能 10）一直收推送，直到 cancel。
     */
    public int send(int function, JsonObject body, ReplyListener listener) {
        int requestId = nextRequestId.incrementAndGet();
        // The listener is registered before the frame is written, so a fast reply already finds
        // it.
        listeners.put(requestId, listener);
        functions.put(requestId, function);
        sendFrame(new HqFrame(function, requestId, body));
        return requestId;
    }

    /**
     * 不再收这个请求的应答；订阅还会通知服务器停止推送。
     */
    public void cancel(int requestId) {
        Integer function = functions.remove(requestId);
        // Only a quote subscription that was still registered sends a cancel frame, which reuses
        // function 10 and the same id. A second cancel, or one for a one-shot request that has
        // already been answered, sends nothing.
        if (listeners.remove(requestId) != null && function != null && function == HqFrame.QUOTE) {
            JsonObject body = new JsonObject();
            body.addProperty("cancel", true);
            sendFrame(new HqFrame(function, requestId, body));
        }
    }

    private void sendFrame(HqFrame frame) {
        synchronized (unsent) {
            // When sendData reports failure, the frame's bytes are queued; queued frames go out in
            // their original order on the next quote channel.
            if (!hqNet.sendData(frame.encode())) {
                unsent.add(frame.encode());
            }
        }
    }

    private void dispatch(HqFrame reply) {
        Integer function = functions.get(reply.requestId);
        ReplyListener listener = listeners.get(reply.requestId);
        // Replies whose id is unknown, already finished or cancelled, or whose function differs
        // from the request's, are dropped.
        if (listener == null || function == null || function != reply.function) {
            return;
        }
        // Quote entries stay registered, so later pushes under the same id keep reaching the same
        // listener.
        if (function != HqFrame.QUOTE) {
            listeners.remove(reply.requestId);
            functions.remove(reply.requestId);
        }
        if (QlgHqApp.getInstance().printHqLog) {
            QlgLog.debug(logTag, "reply " + reply.function + "/" + reply.requestId);
        }
        // This runs on the network thread; a listener that touches the UI has to switch threads
        // itself.
        listener.onReply(reply);
    }

    /**
     * 一路 TCP 连接。行情那一路按帧切分收到的数据并分发应答；另两路只保持连接。
     */
    private class QuoteNet extends NettyNet implements NettyListener {
        /**
         * True only for hqNet, which alone gets the frame decoder, the queue flush and reply
         * dispatch.
         */
        private final boolean quotes;

        QuoteNet(boolean quotes) {
            this.quotes = quotes;
        }

        @Override
        public NettyListener getListener() {
            return this;
        }

        @Override
        public SimpleChannelInboundHandler createHandler(Channel channel) {
            QlgBaseChannelInboundHandler handler = new QlgBaseChannelInboundHandler(this) {
                @Override
                protected void addExtraHandlers(ChannelPipeline pipeline) {
                    if (quotes) {
                        // Only the quote pipeline gets the frame decoder, so onDataReceived there
                        // always receives whole frames.
                        pipeline.addLast(HqFrame.newFrameDecoder());
                    }
                }
            };
            handler.setupPipeline(channel.pipeline());
            if (quotes) {
                // The flush runs each time a quote channel is set up, which means on every
                // reconnect.
                synchronized (unsent) {
                    for (byte[] frame : unsent) {
                        sendData(frame);
                    }
                    unsent.clear();
                }
                EventBus.getDefault().post(new UpdateUiEvent());
            }
            return handler;
        }

        @Override
        public void onStatusChanged(int status) {
            QlgLog.debug(logTag, (quotes ? "hq" : "") + " status " + status);
        }

        @Override
        public void onDataReceived(byte[] data) {
            // Data on the trade and cert connections is ignored.
            if (quotes) {
                dispatch(HqFrame.decode(data));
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
