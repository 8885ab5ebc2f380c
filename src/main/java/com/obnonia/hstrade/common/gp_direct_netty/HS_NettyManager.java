/*
 * A singleton that gives each business type its own TradeClient, built with a RespListener, and
 * remembers the client asked for last so connect can dial it. Each reply is unpacked and
 * heartbeats are dropped. The rest is rebuilt as an MC_FrameHead followed by a body. Error packets
 * carry their text with errorFlag 1; data packets carry records encoded from the JSON array. The
 * frame goes to the business type's StockTradeNet through parseReceivedPacket, so it is handled
 * like a classic frame. getClient must run before connect, because connect only uses the shared
 * current field.
 */
package com.obnonia.hstrade.common.gp_direct_netty;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.net.StockTradeNet;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.net_netty.HS_Old_NettyManager;
import com.obnonia.net.MC_FrameHead;
import com.obnonia.net.PackageManager;
import com.obnonia.net.netty.TradeClient;
import com.obnonia.net.netty.TradeRespListener;

import java.util.List;
import java.util.Map;

/**
 * The direct trade path: one connection per business type carrying PackageManager's JSON packets.
 * A reply is turned back into a field-buffer frame (records keyed by field id through the field-name
 * table, or the error text) and given to that business type's TradeNet like a classic frame.
 */
public class HS_NettyManager extends HS_Old_NettyManager {
    private static HS_NettyManager instance;
    /**
     * Written by getClient and read by connect, both synchronized on this manager. It is null
     * until getClient is first called.
     */
    private TradeClient current;

    protected HS_NettyManager() {
    }

    /**
     * Created lazily under the class lock, so concurrent first calls still get a single instance.
     */
    public static synchronized HS_NettyManager getInstance() {
        if (instance == null) {
            instance = new HS_NettyManager();
        }
        return instance;
    }

    /** The business type's connection; connect acts on the one asked for last. */
    @Override
    public synchronized TradeClient getClient(int businessType) {
        current = super.getClient(businessType);
        return current;
    }

    /** A connection carrying whole JSON packets. */
    @Override
    protected TradeClient newClient(int businessType) {
        return new TradeClient(createListener(businessType), false);
    }

    /**
     * Dials the addresses for the connection asked for last. tradeCode is the broker's gateway code;
     * the one gateway served here needs none, so it is not sent.
     */
    public synchronized void connect(List<String> addrs, short tradeCode) {
        // Does nothing if no client has been asked for yet.
        if (current != null) {
            current.connect(addrs);
        }
    }

    protected TradeRespListener createListener(int businessType) {
        return new RespListener(businessType);
    }

    /** Turns a business type's reply packets into frames for its TradeNet. */
    public static class RespListener extends HS_Old_NettyManager.FrameListener {
        public RespListener(int businessType) {
            super(businessType);
        }

        @Override
        public void onResponse(byte[] data) {
            StockTradeNet net = net();
            PackageManager.Packet packet = PackageManager.unpack(data);
            // The reply is dropped when no TradeNet is found for the business type, when the bytes
            // don't unpack, or when the packet is a heartbeat.
            if (net == null || packet == null || packet.kind == PackageManager.KIND_HEARTBEAT) {
                return;
            }
            MC_FrameHead head = new MC_FrameHead();
            head.mainType = packet.mainType;
            head.childType = packet.subType;
            // Only the low 16 bits of the packet sequence are kept. For example, seq 0x12345
            // becomes 0x2345.
            head.unused = packet.seq & 0xFFFF;
            // The session id comes from the receiving TradeNet, not from the packet.
            head.sessionId = net.sessionId;
            head.packageNum = 1;
            byte[] frame;
            if (packet.kind == PackageManager.KIND_ERROR) {
                head.errorFlag = 1;
                byte[] text = packet.text.getBytes(MDBFNew.CHARSET);
                frame = new byte[MC_FrameHead.LEN + text.length];
                // The text goes in after the first LEN bytes; that space is filled later by
                // head.write.
                System.arraycopy(text, 0, frame, MC_FrameHead.LEN, text.length);
            } else {
                MDBFNew records = records(packet.text);
                records.setTotalCount(packet.total);
                // Records are encoded into a scratch buffer of up to 0xFFFF body bytes after the
                // header space. A negative length from encode drops the whole reply.
                byte[] buf = new byte[MC_FrameHead.LEN + 0xFFFF];
                int len = records.encode(0, records.getRecordCount(), buf, MC_FrameHead.LEN, 0xFFFF);
                if (len < 0) {
                    return;
                }
                frame = new byte[MC_FrameHead.LEN + len];
                // Copies the header space plus the encoded bytes and cuts off the unused tail of
                // the scratch buffer.
                System.arraycopy(buf, 0, frame, 0, frame.length);
            }
            // outLen is the body length only, for example 200 for a frame of LEN + 200 bytes.
            head.outLen = frame.length - MC_FrameHead.LEN;
            head.write(frame, 0);
            net.parseReceivedPacket(frame, frame.length);
        }

        private static MDBFNew records(String json) {
            MDBFNew records = new MDBFNew();
            JsonElement root = JsonParser.parseString(json);
            // A JSON root that is not an array gives a frame with zero records instead of an
            // error.
            JsonArray rows = root.isJsonArray() ? root.getAsJsonArray() : new JsonArray();
            for (JsonElement row : rows) {
                records.addRecord();
                for (Map.Entry<String, JsonElement> e : row.getAsJsonObject().entrySet()) {
                    // Keys with no field id (id below 0) and JSON null values are skipped, so
                    // those fields are simply missing from the record.
                    int id = QlMobileApp.getInstance().configManager.getFieldId(e.getKey());
                    if (id >= 0 && !e.getValue().isJsonNull()) {
                        records.setString(id, e.getValue().getAsString());
                    }
                }
            }
            return records;
        }
    }
}
