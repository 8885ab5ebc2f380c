/*
 * One eager singleton owns a single-threaded NIO group and a template Bootstrap. Callers clone the
 * template per connection, so every client shares that one event loop.
 */
package com.gallenor.base.netty;

import io.netty.bootstrap.Bootstrap;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.nio.NioSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * 所有 TCP 客户端共用的 NIO 线程。只用一个线程：各连接的事件依次处理，NettyNet 同时拨号的几个地址
 * 谁先连上就留谁。getBootstrap 每次给出一个新的 Bootstrap（同一线程、NioSocketChannel），调用方可再
 * 设置选项；连上后由调用方往 pipeline 里加自己的处理器。
 */
public class NioGroupManager {
    private static final NioGroupManager instance = new NioGroupManager();

    /**
     * One daemon thread named qlg-nio. As a daemon it does not keep the process alive, and nothing
     * here shuts the group down.
     */
    private final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("qlg-nio", true));
    private final Bootstrap template = new Bootstrap().group(group).channel(NioSocketChannel.class)
            .handler(new Passing());

    public static NioGroupManager getInstance() {
        return instance;
    }

    public Bootstrap getBootstrap() {
        // The clone copies the group, channel type and handler, so options a caller sets on it do
        // not reach the template.
        return template.clone();
    }

    /**
     * Bootstrap 必须有一个处理器；这个把事件原样往后传，真正的处理器在连上后加入。
     */
    @ChannelHandler.Sharable
    private static class Passing extends ChannelInboundHandlerAdapter {
    }
}
