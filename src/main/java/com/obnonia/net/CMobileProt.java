/*
 * Builds and checks the fixed-size header of classic frames. Callers place the body at off + 16
 * first, and a pack method then fills in the header in front of it. The three public pack methods
 * differ only in the crypt flag and in what goes into the header's spare field. checkData is the
 * reader's side: it lets a receive loop wait until one whole frame is buffered and tells it how
 * many bytes to take.
 */
package com.obnonia.net;

/**
 * Classic frame codec. The pack methods write an {@link MC_FrameHead} into buf[off, off + 16) in
 * front of a body already at off + 16, and return the frame length (header included), or -1.
 * Their lastSub argument (the sub type of the request, as the caller also keeps it) has no place
 * in the header and is not sent.
 */
public class CMobileProt {

    /** A frame sent in the clear (crypt 0). */
    public static int packPlainFrame(int mainType, int subType, int reserved, int sessionId, int lastSub,
                                     byte[] buf, int off, int lenWithHead, int packageNum) {
        // crypt 0 marks the body as unencrypted, and reserved goes into the spare header field.
        return pack(mainType, subType, reserved, sessionId, 0, buf, off, lenWithHead, packageNum);
    }

    /** A frame whose field-buffer body is encrypted with the session key (crypt 1). */
    public static int packFrame(int mainType, int subType, int reserved, int sessionId, int lastSub,
                                byte[] buf, int off, int lenWithHead, int packageNum) {
        return pack(mainType, subType, reserved, sessionId, 1, buf, off, lenWithHead, packageNum);
    }

    /** As packFrame, carrying the request number (field 1587) in the header. */
    public static int packMdbfFrame(int mainType, int subType, int seq, int sessionId, int lastSub,
                                    byte[] buf, int off, int lenWithHead, int packageNum) {
        // seq fills the same header field that packFrame fills from reserved.
        return pack(mainType, subType, seq, sessionId, 1, buf, off, lenWithHead, packageNum);
    }

    private static int pack(int mainType, int subType, int unused, int sessionId, int crypt,
                            byte[] buf, int off, int lenWithHead, int packageNum) {
        // The body size is the frame length minus the header. Example: lenWithHead 116 gives
        // outLen 100.
        int outLen = lenWithHead - MC_FrameHead.LEN;
        // The body length must fit in 16 bits, so 65535 passes and 65536 returns -1. The whole
        // frame must also fit in buf starting at off.
        if (outLen < 0 || outLen > 0xFFFF || off < 0 || off + lenWithHead > buf.length) {
            return -1;
        }
        MC_FrameHead head = new MC_FrameHead();
        head.mainType = mainType;
        head.childType = subType;
        head.unused = unused;
        head.sessionId = sessionId;
        head.crypt = crypt;
        head.packageNum = packageNum;
        head.outLen = outLen;
        // Only the header bytes are written, and the body already in buf is left as it is.
        head.write(buf, off);
        return lenWithHead;
    }

    /**
     * Reads the header at data[0] into head. Returns the whole frame's length when it is all there,
     * 0 when the header or body is still incomplete, and a negative number for a malformed header.
     */
    public static int checkData(byte[] data, int len, MC_FrameHead head) {
        if (data == null || len < 0 || len > data.length) {
            return -1;
        }
        // Fewer than 16 bytes cannot hold a header, so 0 tells the caller to read more.
        if (len < MC_FrameHead.LEN) {
            return 0;
        }
        head.read(data, 0);
        // A packageNum of 0, or a package index at or beyond the count, cannot be a valid header.
        // -2 rejects it without waiting for a body.
        if (head.packageNum == 0 || head.packageNo >= head.packageNum) {
            return -2;
        }
        // Example: for a header with outLen 100, len 60 returns 0, while len 116 or more returns
        // 116. Any bytes past 116 belong to the next frame.
        if (len < MC_FrameHead.LEN + head.outLen) {
            return 0;
        }
        return MC_FrameHead.LEN + head.outLen;
    }
}
