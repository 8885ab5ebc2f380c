/*
 * Exercises NettyNet's multi-address connect against in-process Netty servers on loopback. Each
 * address entry has the form id|host:port|name. connectToAddresses tries every entry, keeps one
 * connection and closes the rest. It reports status changes and received bytes through the
 * listener that TestNet returns, which feeds two queues. All servers share one event-loop group,
 * which is shut down after each test together with the client connection. Conditions are polled
 * for up to 20 seconds, and failed attempts are counted from the error lines logged under the
 * NettyNet tag.
 */
package com.gallenor.base.netty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.ChannelPipeline;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NettyNetTest {
    /**
     * One thread serves every Server made in a test; shutting the group down in tearDown closes
     * them all.
     */
    private final EventLoopGroup serverGroup = new NioEventLoopGroup(1);
    /**
     * Statuses the listener reports, in order; the tests expect 0 when every address fails and
     * after a disconnect.
     */
    private final BlockingQueue<Integer> statuses = new LinkedBlockingQueue<>();
    private final BlockingQueue<String> received = new LinkedBlockingQueue<>();
    private final TestNet net = new TestNet();

    @After
    public void tearDown() {
        net.disconnect();
        serverGroup.shutdownGracefully(0, 1, TimeUnit.SECONDS);
    }

    @Test
    public void firstAddressToConnectIsKeptAndLaterOnesClosed() throws Exception {
        Server a = new Server();
        Server b = new Server();
        net.connectToAddresses(Arrays.asList("1|127.0.0.1:" + a.port + "|A", "2|127.0.0.1:" + b.port + "|B"));

        // Both servers accept a connection and exactly one is then closed. Which one survives
        // depends on timing, so the kept port is read from the close counts.
        assertTrue(waitFor(() -> a.accepted.get() == 1 && b.accepted.get() == 1 && a.closed.get() + b.closed.get() == 1));
        assertTrue(net.isConnected());
        int kept = a.closed.get() == 0 ? a.port : b.port;
        assertEquals("127.0.0.1:" + kept, net.getConnectedAddress());
        assertTrue(net.isChannelActive());
    }

    @Test
    public void everyAddressFailingGivesStatusZero() throws Exception {
        // Both ports were free when probed and nothing listens on them, so both attempts are
        // refused.
        net.connectToAddresses(Arrays.asList("1|127.0.0.1:" + freePort() + "|A", "2|127.0.0.1:" + freePort() + "|B"));

        assertEquals(Integer.valueOf(0), statuses.poll(20, TimeUnit.SECONDS));
        assertFalse(net.isConnected());
        assertFalse(net.sendData(new byte[]{1}));
    }

    @Test
    public void failuresBesideTheKeptAddressDoNotCountAfterReconnect() throws Exception {
        Server a = new Server();
        long failuresBefore = failuresLogged();
        net.connectToAddresses(Arrays.asList("1|127.0.0.1:" + a.port + "|A", "2|127.0.0.1:" + freePort() + "|B",
                "3|127.0.0.1:" + freePort() + "|C"));
        // Two of the three addresses refuse, so the check expects two error lines beyond the ones
        // logged before the connect.
        assertTrue(waitFor(() -> net.isConnected() && failuresLogged() == failuresBefore + 2));
        net.disconnect();
        // Disconnecting reports status 0, which is cleared so only the next attempt's statuses are
        // read.
        assertTrue(waitFor(() -> statuses.contains(0)));
        statuses.clear();

        // The new attempt has a single failing address. The test expects that one failure to give
        // status 0, which checks that the two earlier failures are not counted toward this
        // attempt.
        net.connectToAddresses(Arrays.asList("4|127.0.0.1:" + freePort() + "|D"));

        assertEquals(Integer.valueOf(0), statuses.poll(20, TimeUnit.SECONDS));
    }

    @Test
    public void sentBytesReachServerAndReplyReachesListener() throws Exception {
        Server server = new Server();
        net.connectToAddresses(Arrays.asList("1|127.0.0.1:" + server.port + "|A"));
        assertTrue(waitFor(net::isConnected));

        assertTrue(net.sendData("ping".getBytes(StandardCharsets.UTF_8)));
        assertEquals("ping", server.received.poll(10, TimeUnit.SECONDS));
        // The server answers with a re: prefix, so the listener must receive re:ping.
        assertEquals("re:ping", received.poll(10, TimeUnit.SECONDS));
    }

    private interface Condition {
        boolean met();
    }

    /**
     * Polls every 20 ms for up to 20 seconds and returns false on timeout rather than throwing, so
     * callers wrap it in assertTrue.
     */
    private static boolean waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            if (condition.met()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    private static long failuresLogged() {
        // Counts ERROR-level entries under the NettyNet tag; callers compare it with a count taken
        // before the connect.
        return ShadowLog.getLogsForTag("NettyNet").stream().filter(log -> log.type == Log.ERROR).count();
    }

    private static int freePort() throws Exception {
        // Binds port 0 on loopback to get a free port, then closes the socket at once, so nothing
        // listens on the port when it is used.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            return socket.getLocalPort();
        }
    }

    /** A loopback server that counts connections and answers "re:" + what it read. */
    private class Server {
        final AtomicInteger accepted = new AtomicInteger();
        final AtomicInteger closed = new AtomicInteger();
        final BlockingQueue<String> received = new LinkedBlockingQueue<>();
        final int port;

        Server() throws InterruptedException {
            Channel channel = new ServerBootstrap().group(serverGroup).channel(NioServerSocketChannel.class)
                    .childHandler(new ChannelInitializer<SocketChannel>() {
                        @Override
                        protected void initChannel(SocketChannel ch) {
                            accepted.incrementAndGet();
                            // Counts each close as it happens, which lets the tests tell which
                            // accepted connection NettyNet dropped.
                            ch.closeFuture().addListener(f -> closed.incrementAndGet());
                            ch.pipeline().addLast(new SimpleChannelInboundHandler<ByteBuf>() {
                                @Override
                                protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
                                    String text = msg.toString(StandardCharsets.UTF_8);
                                    received.add(text);
                                    // Answers every read with re: plus its text; for example, ping
                                    // gives re:ping.
                                    ctx.writeAndFlush(Unpooled.copiedBuffer("re:" + text, StandardCharsets.UTF_8));
                                }
                            });
                        }
                    }).bind("127.0.0.1", 0).sync().channel();
            // The port was bound as 0, so the real one is read back from the bound channel.
            port = ((InetSocketAddress) channel.localAddress()).getPort();
        }
    }

    private class TestNet extends NettyNet {
        private final NettyListener listener = new NettyListener() {
            @Override
            public void onStatusChanged(int status) {
                statuses.add(status);
            }

            @Override
            public void onDataReceived(byte[] data) {
                received.add(new String(data, StandardCharsets.UTF_8));
            }

            @Override
            public void onReaderIdle() {
            }

            @Override
            public void onAllIdle() {
            }
        };

        @Override
        public NettyListener getListener() {
            return listener;
        }

        @Override
        public SimpleChannelInboundHandler createHandler(Channel channel) {
            // addExtraHandlers adds nothing here. The handler wires itself into the channel's
            // pipeline through setupPipeline before it is returned.
            QlgBaseChannelInboundHandler handler = new QlgBaseChannelInboundHandler(listener) {
                @Override
                protected void addExtraHandlers(ChannelPipeline pipeline) {
                }
            };
            handler.setupPipeline(channel.pipeline());
            return handler;
        }
    }
}
