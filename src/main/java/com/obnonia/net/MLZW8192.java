/*
 * Decodes the server's LZW stream into a caller's buffer. expand reads each code bit by bit at the
 * width the writer used, then walks the code's prefix chain back to its first byte. It adds one
 * dictionary entry per data code, one step behind the writer. The prefix, suffix and stack arrays
 * are reused across calls, so one instance cannot expand on two threads at once.
 */
package com.obnonia.net;

/**
 * LZW with an 8192-entry dictionary. Codes 0..255 are bytes, 256 clears the dictionary, 257 ends
 * the data, new strings are numbered from 258. A code is written least significant bit first, in
 * width(next) bits, where next is the number the writer's next new string would get: 9 bits
 * while next is below 512, one more bit at each power of two, at most 13. The writer adds one
 * string after each data code, and sends 256 and starts over once next reaches 8192.
 * Only the reader is here: the server compresses.
 */
public class MLZW8192 {
    public static final int CLEAR = 256;
    public static final int END = 257;
    public static final int FIRST = 258;
    public static final int MAX = 8192;

    private final int[] prefix = new int[MAX];
    private final byte[] suffix = new byte[MAX];
    private final byte[] stack = new byte[MAX];

    public static int width(int next) {
        int w = 9;
        // width(258) and width(511) are 9, width(512) is 10, and width(8192) stops at 13.
        while (next >= (1 << w) && w < 13) {
            w++;
        }
        return w;
    }

    /** Expands srcLen bytes of src into dst; returns the expanded length, or a negative number. */
    public int expand(byte[] src, int srcLen, byte[] dst, int dstMax) {
        if (src == null || dst == null || srcLen < 0 || srcLen > src.length) {
            return -1;
        }
        int bitPos = 0;
        int out = 0;
        int next = FIRST;   // what the writer's next string gets
        int prev = -1;
        while (true) {
            int w = width(next);
            if (bitPos + w > srcLen * 8) {
                return -2;  // no end code
            }
            int code = 0;
            for (int b = 0; b < w; b++, bitPos++) {
                // Bit b of the code is bit (bitPos & 7) of byte bitPos >> 3: a first code of 0x41
                // takes all of byte 0 and takes bit 0 of byte 1 as its ninth bit.
                code |= ((src[bitPos >> 3] >> (bitPos & 7)) & 1) << b;
            }
            if (code == END) {
                return out;
            }
            if (code == CLEAR) {
                next = FIRST;
                prev = -1;
                continue;
            }
            // After a start or a clear only a single byte may come; otherwise the highest valid
            // code is next - 1, the entry that this very code will define.
            int known = prev < 0 ? FIRST : next - 1;  // strings this reader holds
            if (code >= known + (prev < 0 ? 0 : 1) || (prev < 0 && code >= 256)) {
                return -3;
            }
            // A code equal to known names the string that is still being defined, so it decodes as
            // prev's string plus prev's first byte, which is appended below.
            int c = code == known ? prev : code;
            int sp = 0;
            while (c >= 256) {
                stack[sp++] = suffix[c];
                c = prefix[c];
            }
            byte first = (byte) c;
            if (out + sp + 1 + (code == known ? 1 : 0) > dstMax) {
                return -4;
            }
            dst[out++] = first;
            while (sp > 0) {
                dst[out++] = stack[--sp];
            }
            if (code == known) {
                dst[out++] = first;
            }
            if (prev >= 0) {
                prefix[known] = prev;
                suffix[known] = first;
            }
            prev = code;
            if (next < MAX) {
                next++;
            }
        }
    }
}
