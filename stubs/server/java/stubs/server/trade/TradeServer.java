package stubs.server.trade;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.net.CDataEncrypt;
import com.obnonia.net.CMobileProt;
import com.obnonia.net.MC_FrameHead;
import com.obnonia.net.PackageManager;

import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import io.netty.bootstrap.ServerBootstrap;
import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInitializer;
import io.netty.channel.EventLoopGroup;
import io.netty.channel.SimpleChannelInboundHandler;
import io.netty.channel.nio.NioEventLoopGroup;
import io.netty.channel.socket.SocketChannel;
import io.netty.channel.socket.nio.NioServerSocketChannel;
import io.netty.handler.codec.LengthFieldBasedFrameDecoder;
import io.netty.util.concurrent.DefaultThreadFactory;

/**
 * Stand-in for the broker's trade server, which is not available: a small working replacement on
 * 127.0.0.1 written from the client's code. It speaks the classic frames (MC_FrameHead + field
 * buffer, port 17700) and the direct JSON packets (PackageManager, port 17701), keeps one session
 * per connection, and answers each function with its {@link Handler}, working on its own accounts
 * (stubs/server/resources/stubs/server/trade/accounts.json). JSON keys are the field names of the
 * app's src/main/assets/trade_fields.json, read from the project's root.
 * <p>
 * A function is one {@link Handler} on (main, sub): it gets the session and the request's records,
 * works on {@link #data} and returns the reply's records or throws {@link TradeError}; the codecs do
 * the rest (sessions, keys, packages, compression, errors). Each group of functions has its handlers in a
 * class like {@link LoginHandlers}, registered in the constructor.
 * <p>
 * Start it standalone with {@link #main}; tests call {@link #startOnce()}.
 */
public class TradeServer {
    public static final int CLASSIC_PORT = 17700;
    public static final int DIRECT_PORT = 17701;
    /** Bytes of records per package; a longer reply goes out in several. */
    static final int PACKAGE = 8000;
    /** A package at least this long goes compressed. */
    static final int ZIP_FROM = 1024;
    /** Charset of error texts, as the client reads them. */
    static final Charset TEXT = MDBFNew.CHARSET;

    private static TradeServer running;

    public final TradeData data;
    private final Map<String, Integer> fieldIds = new HashMap<>();
    private final Map<Integer, String> fieldNames = new HashMap<>();
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final AtomicInteger sessionIds = new AtomicInteger(1000);
    private EventLoopGroup group;
    public int classicPort;
    public int directPort;

    public TradeServer(TradeData data, Map<String, String> fieldNames) {
        this.data = data;
        for (Map.Entry<String, String> e : fieldNames.entrySet()) {
            this.fieldNames.put(Integer.valueOf(e.getKey()), e.getValue());
            this.fieldIds.put(e.getValue(), Integer.valueOf(e.getKey()));
        }
        LoginHandlers.register(this);
        OrderHandlers.register(this);
        BusinessHandlers.register(this);
        BankHandlers.register(this);
        RepoHandlers.register(this);
        OfferHandlers.register(this);
        IpoHandlers.register(this);
        FundHandlers.register(this);
        OtcHandlers.register(this);
        PledgeHandlers.register(this);
        VoteHandlers.register(this);
        MarginHandlers.register(this);
        QueryHandlers.register(this);
    }

    /** A server on the project's data file and field names, not yet listening. */
    public static TradeServer create() throws Exception {
        java.nio.file.Path fields = Paths.get("src/main/assets/trade_fields.json");
        try (Reader in = Files.newBufferedReader(fields, StandardCharsets.UTF_8)) {
            Map<String, String> names = new Gson().fromJson(in, new TypeToken<Map<String, String>>() {}.getType());
            return new TradeServer(TradeData.load(), names);
        }
    }

    /** Starts the server on the standard ports once per JVM; a second class loader finds them taken and goes on. */
    public static synchronized void startOnce() throws Exception {
        if (running == null) {
            TradeServer server = create();
            try {
                running = server.listen(CLASSIC_PORT, DIRECT_PORT);
            } catch (java.net.BindException e) {
                server.stop();
            }
        }
    }

    public static void main(String[] args) throws Exception {
        create().listen(CLASSIC_PORT, DIRECT_PORT);
        System.out.println("trade server on 127.0.0.1:" + CLASSIC_PORT + " (classic) and :" + DIRECT_PORT + " (direct)");
        new CountDownLatch(1).await();
    }

    /** Adds the handler of function main/sub. */
    public void on(int mainType, int subType, Handler handler) {
        handlers.put(mainType << 8 | subType, handler);
    }

    int newSessionId() {
        return sessionIds.incrementAndGet();
    }

    /** Listens on 127.0.0.1 (port 0: any free port; the fields then tell which). */
    public TradeServer listen(int classic, int direct) throws Exception {
        group = new NioEventLoopGroup(2, new DefaultThreadFactory("trade-server", true));
        classicPort = bind(classic, new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(ByteOrder.LITTLE_ENDIAN,
                        MC_FrameHead.LEN + 0xFFFF, 14, 2, 0, 0, true), new ClassicHandler());
            }
        });
        directPort = bind(direct, new ChannelInitializer<SocketChannel>() {
            @Override
            protected void initChannel(SocketChannel ch) {
                ch.pipeline().addLast(new LengthFieldBasedFrameDecoder(1 << 24, 0, 4, 0, 0), new DirectHandler());
            }
        });
        return this;
    }

    /**
     * Binds the loopback address only, so unlike the broker's trade server, which the app reaches
     * over the network, it takes connections from this machine alone.
     */
    private int bind(int port, ChannelHandler initializer) throws Exception {
        Channel channel = new ServerBootstrap().group(group).channel(NioServerSocketChannel.class)
                .childHandler(initializer).bind("127.0.0.1", port).sync().channel();
        return ((InetSocketAddress) channel.localAddress()).getPort();
    }

    public void stop() {
        if (group != null) {
            group.shutdownGracefully(0, 1, java.util.concurrent.TimeUnit.SECONDS);
        }
    }

    /** Runs one request; returns the reply's records, or throws with the error text. */
    MDBFNew answer(Session session, int mainType, int subType, MDBFNew request) throws TradeError {
        Handler handler = handlers.get(mainType << 8 | subType);
        if (handler == null) {
            throw new TradeError("不支持的功能号 " + Integer.toHexString(mainType << 8 | subType));
        }
        if (session.id == 0 && !(mainType == 0x92 && subType == 0)) {
            throw new TradeError("会话未建立");
        }
        if (session.account == null && mainType != 0x92) {
            throw new TradeError("请先登录");
        }
        try {
            synchronized (data) {
                return handler.handle(session, request);
            }
        } catch (RuntimeException e) {
            throw new TradeError("服务器处理出错: " + e);
        }
    }

    /** The reply's records cut into encoded packages of about PACKAGE bytes (at least one record each). */
    static List<byte[]> packages(MDBFNew reply) {
        List<byte[]> out = new ArrayList<>();
        byte[] buf = new byte[0xFFFF];
        int n = reply.getRecordCount();
        int first = 0;
        do {
            int count = Math.min(1, n);
            while (first + count < n && reply.encode(first, count + 1, buf, 0, PACKAGE) > 0) {
                count++;
            }
            out.add(Arrays.copyOf(buf, reply.encode(first, count, buf, 0, buf.length)));
            first += count;
        } while (first < n);
        return out;
    }

    /**
     * The classic frames of a reply: one per package, compressed when long, encrypted with the
     * session's key when the request came on the open session (the client holds that key then).
     */
    public List<byte[]> frames(Session session, MC_FrameHead request, MDBFNew reply) {
        List<byte[]> bodies = packages(reply);
        List<byte[]> frames = new ArrayList<>();
        for (int i = 0; i < bodies.size(); i++) {
            byte[] body = bodies.get(i);
            MC_FrameHead head = replyHead(session, request);
            if (body.length >= ZIP_FROM) {
                byte[] zipped = Lzw.compress(body, body.length);
                if (zipped.length < body.length) {
                    body = zipped;
                    head.zip = 1;
                }
            }
            head.packageNum = bodies.size();
            head.packageNo = i;
            frames.add(frame(session, head, body));
        }
        return frames;
    }

    byte[] errorFrame(Session session, MC_FrameHead request, String text) {
        MC_FrameHead head = replyHead(session, request);
        head.errorFlag = 1;
        head.packageNum = 1;
        return frame(session, head, text.getBytes(TEXT));
    }

    private static MC_FrameHead replyHead(Session session, MC_FrameHead request) {
        MC_FrameHead head = new MC_FrameHead();
        head.mainType = request.mainType;
        head.childType = request.childType;
        head.unused = request.unused;
        head.pageId = request.pageId;
        head.sessionId = request.sessionId == 0 ? session.id : request.sessionId;
        head.crypt = request.sessionId != 0 && request.sessionId == session.id ? 1 : 0;
        return head;
    }

    private static byte[] frame(Session session, MC_FrameHead head, byte[] body) {
        byte[] frame = new byte[MC_FrameHead.LEN + body.length];
        System.arraycopy(body, 0, frame, MC_FrameHead.LEN, body.length);
        if (head.crypt == 1) {
            CDataEncrypt.crypt(frame, MC_FrameHead.LEN, body.length, frame, MC_FrameHead.LEN, body.length, session.key);
        }
        head.outLen = body.length;
        head.write(frame, 0);
        return frame;
    }

    private static byte[] keyFor(Session session, MC_FrameHead head) {
        if (head.mainType == 0x90 && (head.childType == 0x14 || head.childType == 0x15)) {
            return CDataEncrypt.defaultKey;
        }
        return head.sessionId == 0 ? new byte[17] : session.key;
    }

    private static byte[] bytes(ByteBuf buf) {
        byte[] bytes = new byte[buf.readableBytes()];
        buf.readBytes(bytes);
        return bytes;
    }

    /** Classic frames: one session per connection. */
    private class ClassicHandler extends SimpleChannelInboundHandler<ByteBuf> {
        private final Session session = new Session();

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
            byte[] frame = bytes(msg);
            MC_FrameHead head = new MC_FrameHead();
            if (CMobileProt.checkData(frame, frame.length, head) <= 0) {
                ctx.close();
                return;
            }
            for (byte[] out : reply(head, frame)) {
                ctx.write(Unpooled.wrappedBuffer(out));
            }
            ctx.flush();
        }

        private List<byte[]> reply(MC_FrameHead head, byte[] frame) {
            if (head.pageId == 1) {  // heartbeat: answered with a heartbeat
                MC_FrameHead beat = replyHead(session, head);
                beat.crypt = 0;
                beat.pageId = 1;
                beat.packageNum = 1;
                return Arrays.asList(frame(session, beat, new byte[0]));
            }
            if (head.sessionId != 0 && head.sessionId != session.id) {
                return Arrays.asList(errorFrame(session, head, "会话已失效，请重新登录"));
            }
            byte[] body = Arrays.copyOfRange(frame, MC_FrameHead.LEN, MC_FrameHead.LEN + head.outLen);
            if (head.crypt == 1) {
                CDataEncrypt.crypt(body, 0, body.length, body, 0, body.length, keyFor(session, head));
            }
            MDBFNew request = new MDBFNew();
            if (head.zip != 0 || request.decode(body, 0, body.length) < 0) {
                return Arrays.asList(errorFrame(session, head, "请求数据无法解析"));
            }
            head.pageId = request.getInt(1952);  // the request's type, answered as the reply's page id
            try {
                MDBFNew reply = answer(session, head.mainType, head.childType, request);
                return frames(session, head, reply);
            } catch (TradeError e) {
                return Arrays.asList(errorFrame(session, head, e.getMessage()));
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    /** Direct JSON packets: one session per connection. */
    private class DirectHandler extends SimpleChannelInboundHandler<ByteBuf> {
        private final Session session = new Session();

        @Override
        protected void channelRead0(ChannelHandlerContext ctx, ByteBuf msg) {
            byte[] bytes = bytes(msg);
            PackageManager.Packet packet = PackageManager.unpack(bytes);
            if (packet == null) {
                ctx.close();
                return;
            }
            if (packet.kind == PackageManager.KIND_HEARTBEAT) {
                ctx.writeAndFlush(Unpooled.wrappedBuffer(bytes));
                return;
            }
            for (byte[] out : reply(packet)) {
                ctx.write(Unpooled.wrappedBuffer(out));
            }
            ctx.flush();
        }

        private List<byte[]> reply(PackageManager.Packet packet) {
            try {
                if (packet.kind != PackageManager.KIND_MAP && packet.kind != PackageManager.KIND_LIST) {
                    throw new TradeError("请求缺少功能号");
                }
                MDBFNew reply = answer(session, packet.mainType, packet.subType, records(packet.text));
                return packets(packet, reply);
            } catch (TradeError e) {
                return Arrays.asList(PackageManager.packet(PackageManager.KIND_ERROR, packet.mainType,
                        packet.subType, packet.seq, 0, false, e.getMessage().getBytes(StandardCharsets.UTF_8)));
            }
        }

        @Override
        public void exceptionCaught(ChannelHandlerContext ctx, Throwable cause) {
            ctx.close();
        }
    }

    /** A JSON object (one record) or array (several) as records, keys turned into field ids. */
    MDBFNew records(String json) throws TradeError {
        MDBFNew records = new MDBFNew();
        JsonElement root;
        try {
            root = JsonParser.parseString(json);
        } catch (RuntimeException e) {
            throw new TradeError("请求数据无法解析");
        }
        List<JsonElement> items = new ArrayList<>();
        if (root.isJsonArray()) {
            root.getAsJsonArray().forEach(items::add);
        } else {
            items.add(root);
        }
        for (JsonElement item : items) {
            records.addRecord();
            for (Map.Entry<String, JsonElement> e : item.getAsJsonObject().entrySet()) {
                Integer id = fieldIds.get(e.getKey());
                if (id != null && !e.getValue().isJsonNull()) {
                    records.setString(id, e.getValue().getAsString());
                }
            }
        }
        return records;
    }

    /** The reply packets: JSON arrays of about PACKAGE bytes, each telling the whole reply's count. */
    List<byte[]> packets(PackageManager.Packet request, MDBFNew reply) {
        List<byte[]> out = new ArrayList<>();
        List<String> rows = new ArrayList<>();
        for (int r = 0; r < reply.getRecordCount(); r++) {
            reply.moveTo(r);
            JsonObject row = new JsonObject();
            for (int i = 0; i < reply.getFieldCount(); i++) {
                String name = fieldNames.get(reply.getFieldId(i));
                if (name != null) {
                    row.addProperty(name, reply.getString(reply.getFieldId(i)));
                }
            }
            rows.add(row.toString());
        }
        StringBuilder chunk = new StringBuilder();
        for (int r = 0; r <= rows.size(); r++) {
            boolean last = r == rows.size();
            if (!last && (chunk.length() == 0 || chunk.length() + rows.get(r).length() < PACKAGE)) {
                chunk.append(chunk.length() == 0 ? "" : ",").append(rows.get(r));
                continue;
            }
            byte[] payload = ("[" + chunk + "]").getBytes(StandardCharsets.UTF_8);
            boolean zip = false;
            if (payload.length >= ZIP_FROM) {
                byte[] zipped = Lzw.compress(payload, payload.length);
                if (zipped.length < payload.length) {
                    payload = zipped;
                    zip = true;
                }
            }
            out.add(PackageManager.packet(PackageManager.KIND_REPLY, request.mainType, request.subType,
                    request.seq, reply.getRecordCount(), zip, payload));
            chunk.setLength(0);
            if (!last) {
                r--;
            }
        }
        return out;
    }
}
