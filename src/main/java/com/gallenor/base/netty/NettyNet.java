/*
 * Netty-backed NettyBaseNet that dials each address on a pool thread and keeps only the first
 * connection that succeeds. Each dial uses the shared bootstrap with a 15 s connect timeout and
 * blocks in sync until it completes. The first success while not connected sets connected, stores
 * the channel, calls the subclass's createHandler and records the address; later successes are
 * closed. Failures are counted under the instance lock against addressCount, and status 0 goes to
 * the listener once all have failed. sendWithListener writes a copy of the bytes only while
 * connected, and disconnect clears the state and closes the channel.
 */
package com.gallenor.base.netty;

import com.gallenor.base.logger.QlgLog;

import io.netty.bootstrap.Bootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelOption;
import io.netty.channel.SimpleChannelInboundHandler;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public abstract class NettyNet extends NettyBaseNet {
    /**
     * Set by the winning connect listener and used by sendWithListener, isChannelActive and
     * disconnect.
     */
    protected Channel channel;
    private static final String logTag = NettyNet.class.getSimpleName();
    /**
     * Guarded by this instance's monitor, which is also the lock held by sendWithListener.
     */
    private int failCount = 0;

    public NettyNet() {
    }


    /**
     * 断开连接
     */
    public void disconnect() {
        // With connected false, sendWithListener refuses to write and the next connectToAddresses
        // dials again.
        connected = false;
        // Failures of the attempts that lost to the connected one are not carried into the next
        // connectToAddresses.
        synchronized (this) {
            failCount = 0;
        }

        if (channel != null) {
            channel.close();
            // closeFuture() only returns the future and does not wait. The channel field is kept,
            // so isChannelActive then reports on the closed channel.
            channel.closeFuture();
        }
    }

    public boolean isChannelActive() {
        return channel != null && channel.isActive();
    }

    @Override
    protected void connectTo(final String address, final int port) {
        // Each address is dialled on its own pool thread, so connectToAddresses returns at once
        // and the order in which dials complete decides which connection is kept.
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 15000 ms connect timeout is set on the bootstrap returned by
                    // NioGroupManager before dialling.
                    Bootstrap bootstrap = NioGroupManager.getInstance().getBootstrap()
                            .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, 15000);
                    /**
                     * 连接服务器
                     */
                    bootstrap.connect(address, port)
                            .addListener(new ChannelFutureListener(){
                                @Override
                                public void operationComplete(ChannelFuture future) throws Exception {
                                    // Only a success that arrives while no connection is recorded
                                    // is kept.
                                    if (future.isSuccess() && !connected) {
                                        synchronized (NettyNet.this) {
                                            failCount = 0;
                                        }

                                        connected = true;
                                        channel = future.channel();
                                        createHandler(channel);

                                        SocketAddress so = future.channel().remoteAddress();
                                        // The recorded address is the host and port as dialled,
                                        // not the peer's reported address. If the remote address
                                        // is not an InetSocketAddress, connectedAddress stays
                                        // null.
                                        if (so != null && so instanceof  InetSocketAddress) {
                                            connectedAddress = address + ":" + port;
                                        }

                                        QlgLog.debug(logTag, "成功连接地址:" + connectedAddress);
                                    } else {
                                        // A second success after another dial has won is closed
                                        // and its future cancelled, so only one channel stays
                                        // open.
                                        if (future.isSuccess()) {
                                            QlgLog.debug(logTag, "后连接上取消连接" + future.channel().remoteAddress());

                                            future.channel().close();
                                            future.channel().closeFuture();
                                            future.cancel(true);
                                        } else {
                                            QlgLog.debug(logTag, "连接失败:" + future.cause());
                                        }
                                    }
                                }
                            })
                            .sync();
                } catch (Exception e) {
                    // sync() rethrows a failed connect, including the timeout, so each failed
                    // attempt is counted here; the listener's failure branch above only logs.
                    QlgLog.error(logTag, e.toString());
                    // Attempts fail on several pool threads at once; each is counted.
                    synchronized (NettyNet.this) {
                        //更新连接失败次数
                        failCount ++;
                        // Status 0 is reported only when every attempt has failed, e.g. the third
                        // failure of three addresses. Reset here, on any success and on disconnect.
                        if (failCount == addressCount) {
                            // Reset so that the next round of dialling counts from zero.
                            failCount = 0;
                            NettyListener listener = getListener();
                            if (listener != null) {
                                listener.onStatusChanged(0);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 发送数据到后台
     * @param data
     * @return
     */
    @Override
    public boolean sendData(byte[] data) {
        return sendWithListener(data, null);
    }

    public synchronized boolean sendWithListener(byte[] data, ChannelFutureListener futureListener) {
        // Nothing is written when there is no channel, no connection or no data. A true result
        // means the write was queued, not delivered; the optional futureListener receives the
        // actual outcome.
        boolean isSend = (channel != null && connected && data != null);
        if (isSend) {
            // copiedBuffer takes its own copy, so the caller may reuse the array after this
            // returns.
            ByteBuf sendRequestBuf = Unpooled.copiedBuffer(data);
            ChannelFuture channelFuture = channel.writeAndFlush(sendRequestBuf);
            if (futureListener != null) {
                channelFuture.addListener(futureListener);
            }
        }
        return isSend;
    }

    /**
     * Called from the connect listener with the winning channel, before connectedAddress is set;
     * this class does not use the returned handler.
     */
    public abstract SimpleChannelInboundHandler createHandler(Channel channel);
}
