package stubs.server.quote;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnonia.wealth.net.HqFrame;

import java.net.BindException;
import java.time.Clock;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * Stand-in for the quote server, which is not available: listens on 127.0.0.1:17710, speaks the quote
 * protocol of com.obnonia.wealth.net.HqFrame and answers every function from its own instruments
 * (QuoteMarket). A quote request (10) is a subscription: the quote is pushed again, under the request's
 * id, each second in which it changed, until the client cancels it or disconnects.
 * <p>
 * Standalone: {@code mvn -q test-compile exec:java -Dexec.classpathScope=test
 * -Dexec.mainClass=stubs.server.quote.QuoteServer} (it also starts the cert stand-in, CertServer).
 * Tests and the README's start command call {@link #startInProcess()}.
 */
public final class QuoteServer {
    public static final int PORT = 17710;
    private static QuoteServer inProcess;

    private final QuoteMarket market;
    private final EventLoopGroup group = new NioEventLoopGroup(1, new DefaultThreadFactory("quote-server", true));
    private final Map<Channel, Map<Integer, Subscription>> subscriptions = new ConcurrentHashMap<>();

    private static final class Subscription {
        final QuoteMarket.Instrument instrument;
        String sent;

        Subscription(QuoteMarket.Instrument instrument, String sent) {
            this.instrument = instrument;
            this.sent = sent;
        }
    }

    public QuoteServer(QuoteMarket market) {
        this.market = market;
    }

    public static void main(String[] args) throws Exception {
        new CertServer().start(CertServer.PORT);
        QuoteServer server = new QuoteServer(new QuoteMarket(Clock.systemUTC()));
        server.start(PORT).closeFuture().sync();
    }

    /** Starts the quote server and the cert stand-in on loopback unless they already listen there. */
    public static synchronized void startInProcess() {
        try {
            QuoteServer server = new QuoteServer(new QuoteMarket(Clock.systemUTC()));
            server.start(PORT);
            inProcess = server;
            new CertServer().start(CertServer.PORT);
        } catch (Exception e) {
            if (!(e instanceof BindException)) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * The market of the server that startInProcess started: tests set its clock, and the next push sends
     * each subscribed quote that moved.
     */
    public static synchronized QuoteMarket inProcessMarket() {
        return inProcess.market;
    }

    public Channel start(int port) throws InterruptedException {
        Channel channel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(new ChannelInitializer<SocketChannel>() {
                    @Override
                    protected void initChannel(SocketChannel ch) {
                        ch.pipeline().addLast(HqFrame.newFrameDecoder(), new RequestHandler());
                    }
                }).bind("127.0.0.1", port).sync().channel();
        group.scheduleAtFixedRate(this::push, 1, 1, TimeUnit.SECONDS);
        return channel;
    }

    private final class RequestHandler extends SimpleChannelInboundHandler<ByteBuf> {
        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf buf) {
            HqFrame request = HqFrame.decode(ByteBufUtil.getBytes(buf));
            Map<Integer, Subscription> subs = subscriptions.computeIfAbsent(ctx.channel(), c -> new ConcurrentHashMap<>());
            if (request.body.has("cancel")) {
                subs.remove(request.requestId);
                return;
            }
            JsonObject reply;
            try {
                reply = answer(request, subs);
            } catch (RuntimeException e) {
                reply = new JsonObject();
                reply.addProperty("error", String.valueOf(e));
            }
            send(ctx.channel(), new HqFrame(request.function, request.requestId, reply));
        }

        @Override
        public void channelInactive(ChannelHandlerContext ctx) {
            subscriptions.remove(ctx.channel());
        }
    }

    private static void send(Channel channel, HqFrame frame) {
        channel.writeAndFlush(Unpooled.wrappedBuffer(frame.encode()));
    }

    private JsonObject answer(HqFrame request, Map<Integer, Subscription> subs) {
        JsonObject body = request.body;
        QuoteMarket.Moment at = market.now();
        JsonObject reply = new JsonObject();
        switch (request.function) {
            case HqFrame.QUOTE: {
                QuoteMarket.Instrument s = market.find(body.get("market").getAsInt(), body.get("code").getAsString());
                if (s != null) {
                    JsonObject quote = market.quote(s, at, true);
                    subs.put(request.requestId, new Subscription(s, quote.toString()));
                    reply.add("quote", quote);
                }
                return reply;
            }
            case HqFrame.SEARCH:
                return market.search(body.get("key").getAsString(), body.getAsJsonArray("markets"));
            case HqFrame.STOCK_LIST:
                return market.list(body.getAsJsonArray("stocks"), at);
            case HqFrame.RANK:
                return market.rank(body.get("code").getAsString(), body.get("sort").getAsInt(),
                        body.get("start").getAsInt(), body.get("count").getAsInt(), at);
            case HqFrame.TREND:
            case HqFrame.KLINE_DAY: {
                QuoteMarket.Instrument s = market.find(body.get("market").getAsInt(), body.get("code").getAsString());
                if (s != null) {
                    return request.function == HqFrame.TREND ? market.trend(s, at) : market.kline(s, at, body.get("count").getAsInt());
                }
                reply.add("market", body.get("market"));
                reply.add("code", body.get("code"));
                reply.add("points", new JsonArray());
                return reply;
            }
            case HqFrame.RISE_FALL:
            case HqFrame.LIMIT_COUNTS_DAY:
            case HqFrame.LIMIT_COUNTS_MONTH: {
                JsonArray items = new JsonArray();
                for (JsonElement e : body.getAsJsonArray("items")) {
                    JsonObject item = e.getAsJsonObject();
                    QuoteMarket.Instrument index = market.find(item.get("market").getAsInt(), item.get("code").getAsString());
                    if (index != null && index.isIndex()) {
                        items.add(request.function == HqFrame.RISE_FALL ? market.riseFall(index, at)
                                : market.limitCounts(index, at, request.function == HqFrame.LIMIT_COUNTS_MONTH));
                    }
                }
                reply.add("items", items);
                return reply;
            }
            case HqFrame.CYB_LIST:
                return market.cybList(body.has("sha1") ? body.get("sha1").getAsString() : "");
            default:
                return reply;
        }
    }

    /** Sends each subscribed quote again when it changed since it was last sent. */
    private void push() {
        QuoteMarket.Moment at = market.now();
        for (Map.Entry<Channel, Map<Integer, Subscription>> channel : subscriptions.entrySet()) {
            for (Map.Entry<Integer, Subscription> e : channel.getValue().entrySet()) {
                JsonObject quote = market.quote(e.getValue().instrument, at, true);
                if (!quote.toString().equals(e.getValue().sent)) {
                    e.getValue().sent = quote.toString();
                    JsonObject reply = new JsonObject();
                    reply.add("quote", quote);
                    send(channel.getKey(), new HqFrame(HqFrame.QUOTE, e.getKey(), reply));
                }
            }
        }
    }
}
