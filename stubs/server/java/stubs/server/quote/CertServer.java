package stubs.server.quote;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * Plain stand-in for the certification (sign-in) server, which is not rebuilt: listens on
 * 127.0.0.1:17720 so that the app's cert net connects, and reads and drops whatever it is sent.
 * QuoteServer's main and startInProcess start it.
 */
public final class CertServer {
    public static final int PORT = 17720;

    public Channel start(int port) throws InterruptedException {
        return new ServerBootstrap()
                .group(new NioEventLoopGroup(1, new DefaultThreadFactory("cert-server", true)))
                .channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(new SimpleChannelInboundHandler<ByteBuf>() {
                            @Override
                            protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
                            }
                        });
                    }
                }).bind("127.0.0.1", port).sync().channel();
    }
}
