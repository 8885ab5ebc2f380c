/*
 * Builds and parses the length-prefixed packets of the direct trade path. Requests go through
 * pack, packMap, packList or packHeartbeat, all of which end in the static packet method. Replies
 * come back through unpack, which checks the length, reads the header fields, expands a zipped
 * payload with MLZW8192 and decodes the text. Managers are kept one per channel name; only pack
 * keeps per-manager state, in its sequence counter.
 */
package com.obnonia.net;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Packets of the direct (JSON) trade path, one manager per channel ("trade" + businessType).
 * <pre>
 *  0..3 length of what follows (big-endian)   4 kind   5 main   6 sub   7..8 request number
 *  9 zip (1: the payload is MLZW8192-compressed)   10..13 records of the whole reply   14.. payload
 * </pre>
 * Requests carry a JSON object (one record) or array (several); a reply carries a JSON array of
 * records, or an error text. Text is UTF-8.
 */
public class PackageManager {
    public static final int HEAD = 14;
    public static final int KIND_PLAIN = 0;
    public static final int KIND_MAP = 1;
    public static final int KIND_LIST = 2;
    public static final int KIND_HEARTBEAT = 3;
    public static final int KIND_REPLY = 8;
    public static final int KIND_ERROR = 9;

    /**
     * Filled only by getInstance and never emptied, so a channel's manager and its counter last
     * for the life of the process.
     */
    private static final Map<String, PackageManager> managers = new HashMap<>();

    private final String channel;
    private short plainSeq;

    private PackageManager(String channel) {
        this.channel = channel;
    }

    public static synchronized PackageManager getInstance(String channel) {
        PackageManager manager = managers.get(channel);
        if (manager == null) {
            manager = new PackageManager(channel);
            managers.put(channel, manager);
        }
        return manager;
    }

    public String getChannel() {
        return channel;
    }

    /** A request of the old path: fields only, numbered by this channel's own counter. */
    public synchronized byte[] pack(String jsonObject) {
        // plainSeq is a short, so after 32767 the number wraps to -32768, which is written as
        // bytes 80 00; synchronized keeps two callers from drawing the same number.
        return packet(KIND_PLAIN, 0, 0, ++plainSeq, 0, false, utf8(jsonObject));
    }

    public byte[] packMap(String jsonObject, int mainType, int subType, short seq) {
        return packet(KIND_MAP, mainType, subType, seq, 1, false, utf8(jsonObject));
    }

    public byte[] packList(String jsonArray, int mainType, int subType, short seq) {
        return packet(KIND_LIST, mainType, subType, seq, 0, false, utf8(jsonArray));
    }

    public byte[] packHeartbeat() {
        // An empty payload gives a 14-byte packet whose length field is 10.
        return packet(KIND_HEARTBEAT, 0, 0, 0, 0, false, new byte[0]);
    }

    /**
     * payload must not be null; mainType and subType keep only their low 8 bits, and seq keeps its
     * low 16.
     */
    public static byte[] packet(int kind, int mainType, int subType, int seq, int total, boolean zip, byte[] payload) {
        byte[] out = new byte[HEAD + payload.length];
        // The length excludes its own four bytes: a 10-byte payload makes a 24-byte packet with 20
        // here, which matches the 4-plus-length framing that TradeClient's direct decoder uses to
        // cut packets.
        putInt(out, 0, out.length - 4);
        out[4] = (byte) kind;
        out[5] = (byte) mainType;
        out[6] = (byte) subType;
        out[7] = (byte) (seq >> 8);
        out[8] = (byte) seq;
        out[9] = (byte) (zip ? 1 : 0);
        putInt(out, 10, total);
        System.arraycopy(payload, 0, out, HEAD, payload.length);
        return out;
    }

    /** Reads a whole packet; null when it is malformed or its payload does not expand. */
    public static Packet unpack(byte[] data) {
        // A packet whose stated length disagrees with the bytes in hand, whether cut short or run
        // together with the next one, is rejected here and not parsed.
        if (data == null || data.length < HEAD || getInt(data, 0) != data.length - 4) {
            return null;
        }
        Packet p = new Packet();
        p.kind = data[4] & 0xFF;
        p.mainType = data[5] & 0xFF;
        p.subType = data[6] & 0xFF;
        // The number is read back as a signed short, so a sequence number that wrapped to -32768
        // compares equal to the number that was sent.
        p.seq = (short) ((data[7] & 0xFF) << 8 | (data[8] & 0xFF));
        p.total = getInt(data, 10);
        int len = data.length - HEAD;
        byte[] payload = new byte[len + 100];
        System.arraycopy(data, HEAD, payload, 0, len);
        if (data[9] == 1) {
            byte[] expanded = new byte[80000];
            // Expanded text longer than 80000 bytes makes expand fail with -4, and the packet is
            // then dropped as null, like any other bad payload.
            len = new MLZW8192().expand(payload, len, expanded, expanded.length);
            if (len < 0) {
                return null;
            }
            payload = expanded;
        }
        p.text = new String(payload, 0, len, StandardCharsets.UTF_8);
        return p;
    }

    private static byte[] utf8(String s) {
        return s == null ? new byte[0] : s.getBytes(StandardCharsets.UTF_8);
    }

    private static void putInt(byte[] b, int p, int v) {
        b[p] = (byte) (v >> 24);
        b[p + 1] = (byte) (v >> 16);
        b[p + 2] = (byte) (v >> 8);
        b[p + 3] = (byte) v;
    }

    private static int getInt(byte[] b, int p) {
        return (b[p] & 0xFF) << 24 | (b[p + 1] & 0xFF) << 16 | (b[p + 2] & 0xFF) << 8 | (b[p + 3] & 0xFF);
    }

    /** One packet read back. */
    public static class Packet {
        public int kind;
        public int mainType;
        public int subType;
        public short seq;
        public int total;
        public String text;
    }
}
