/*
 * Symmetric stream cipher for frame bodies. crypt builds a fresh 256-entry state from the key on
 * every call and XORs the generated stream over the data. Because the state is rebuilt each time,
 * every call starts the stream from its first byte, and two calls with the same key over the same
 * bytes cancel out.
 */
package com.obnonia.net;

import java.nio.charset.StandardCharsets;

/**
 * The session cipher: an RC4 key stream XORed over the body, so the same call encrypts and
 * decrypts and the length never changes. A key is 16 bytes; the 17th byte of the keys the callers
 * hold is a C-style terminator and is not used.
 */
public class CDataEncrypt {
    /** Key of the 0x90/0x14 and 0x90/0x15 key-exchange frames, used before a session key exists. */
    public static final byte[] defaultKey = "QLMobileTrade#01\0".getBytes(StandardCharsets.US_ASCII);

    /**
     * Writes len bytes of src[srcOff..] through the cipher into dst[dstOff..] (the two may be the
     * same place). Returns len, or -1 when the arguments do not fit.
     */
    public static int crypt(byte[] src, int srcOff, int len, byte[] dst, int dstOff, int dstMax, byte[] key) {
        // Every bound is checked before anything is written. Example: len 20 with dstMax 16
        // returns -1 and leaves dst untouched.
        if (src == null || dst == null || key == null || len < 0 || len > dstMax
                || srcOff < 0 || srcOff + len > src.length || dstOff < 0 || dstOff + len > dst.length) {
            return -1;
        }
        // Only the first 16 key bytes count. A key shorter than 16 bytes is repeated through key[i
        // % keyLen].
        int keyLen = Math.min(key.length, 16);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // & 0xFF reads each key byte as a value from 0 to 255 instead of a negative Java byte.
            // It also keeps j inside the state array.
            j = (j + s[i] + (keyLen == 0 ? 0 : key[i % keyLen] & 0xFF)) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        for (int n = 0, i = 0, j = 0; n < len; n++) {
            i = (i + 1) & 0xFF;
            j = (j + s[i]) & 0xFF;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            // Each output byte is written only after its input byte is read, so src and dst may be
            // the same array at the same offset.
            dst[dstOff + n] = (byte) (src[srcOff + n] ^ s[(s[i] + s[j]) & 0xFF]);
        }
        return len;
    }
}
