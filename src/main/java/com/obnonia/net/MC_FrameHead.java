/*
 * Packs and unpacks the fixed header of a classic frame: write fills 16 bytes of a caller's buffer
 * from the public fields, and read fills the fields back from 16 bytes at an offset. Neither
 * method checks bounds, so the buffer must hold off + LEN bytes. read masks every byte with 0xFF,
 * so one-byte fields come back as 0..255 and two-byte fields as 0..65535.
 */
package com.obnonia.net;

/**
 * The 16-byte header in front of every classic trade frame. Multi-byte numbers are little-endian.
 * <pre>
 *  0 mainType   1 childType   2 crypt (high nibble) | zip (low nibble)   3 errorFlag
 *  4..7 sessionId   8 packageNum   9 packageNo   10 pageId (1 = heartbeat)   11 errorCode
 *  12..13 unused (request number, echoed in the reply)   14..15 outLen (body bytes after the header)
 * </pre>
 */
public class MC_FrameHead {
    public static final int LEN = 16;

    public int mainType;
    public int childType;
    public int crypt;
    public int zip;
    public int errorFlag;
    public int sessionId;
    public int packageNum;
    public int packageNo;
    public int pageId;
    public int errorCode;
    public int unused;
    public int outLen;

    public void write(byte[] buf, int off) {
        buf[off] = (byte) mainType;
        buf[off + 1] = (byte) childType;
        // Only crypt values 0..15 survive a round trip: crypt 3 with zip 1 is written as 0x31, and
        // read splits that back into 3 and 1.
        buf[off + 2] = (byte) ((crypt << 4) | (zip & 0x0F));
        buf[off + 3] = (byte) errorFlag;
        // A sessionId of 0x12345678 is stored as 78 56 34 12, and read rebuilds the full int, sign
        // bit included.
        putInt(buf, off + 4, sessionId);
        buf[off + 8] = (byte) packageNum;
        buf[off + 9] = (byte) packageNo;
        buf[off + 10] = (byte) pageId;
        buf[off + 11] = (byte) errorCode;
        buf[off + 12] = (byte) unused;
        buf[off + 13] = (byte) (unused >> 8);
        buf[off + 14] = (byte) outLen;
        buf[off + 15] = (byte) (outLen >> 8);
    }

    public void read(byte[] buf, int off) {
        mainType = buf[off] & 0xFF;
        childType = buf[off + 1] & 0xFF;
        crypt = (buf[off + 2] & 0xFF) >> 4;
        zip = buf[off + 2] & 0x0F;
        errorFlag = buf[off + 3] & 0xFF;
        sessionId = (buf[off + 4] & 0xFF) | (buf[off + 5] & 0xFF) << 8
                | (buf[off + 6] & 0xFF) << 16 | (buf[off + 7] & 0xFF) << 24;
        packageNum = buf[off + 8] & 0xFF;
        packageNo = buf[off + 9] & 0xFF;
        pageId = buf[off + 10] & 0xFF;
        errorCode = buf[off + 11] & 0xFF;
        unused = (buf[off + 12] & 0xFF) | (buf[off + 13] & 0xFF) << 8;
        outLen = (buf[off + 14] & 0xFF) | (buf[off + 15] & 0xFF) << 8;
    }

    private static void putInt(byte[] buf, int off, int v) {
        buf[off] = (byte) v;
        buf[off + 1] = (byte) (v >> 8);
        buf[off + 2] = (byte) (v >> 16);
        buf[off + 3] = (byte) (v >> 24);
    }
}
