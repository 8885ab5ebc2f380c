package stubs.server.trade;

import com.obnonia.net.MLZW8192;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/** The writer of the MLZW8192 format (see that class), which the client only reads. */
final class Lzw {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private int bits;
    private int bitCount;

    static byte[] compress(byte[] data, int len) {
        Lzw lzw = new Lzw();
        Map<Integer, Integer> dict = new HashMap<>();
        int next = MLZW8192.FIRST;
        int w = -1;
        for (int i = 0; i < len; i++) {
            int c = data[i] & 0xFF;
            if (w < 0) {
                w = c;
                continue;
            }
            Integer known = dict.get(w << 8 | c);
            if (known != null) {
                w = known;
                continue;
            }
            lzw.write(w, MLZW8192.width(next));
            dict.put(w << 8 | c, next++);
            if (next == MLZW8192.MAX) {
                lzw.write(MLZW8192.CLEAR, MLZW8192.width(next));
                dict.clear();
                next = MLZW8192.FIRST;
            }
            w = c;
        }
        if (w >= 0) {
            lzw.write(w, MLZW8192.width(next));
            next++;
        }
        lzw.write(MLZW8192.END, MLZW8192.width(next));
        if (lzw.bitCount > 0) {
            lzw.out.write(lzw.bits);
        }
        return lzw.out.toByteArray();
    }

    private void write(int code, int width) {
        for (int b = 0; b < width; b++) {
            bits |= ((code >> b) & 1) << bitCount;
            if (++bitCount == 8) {
                out.write(bits);
                bits = 0;
                bitCount = 0;
            }
        }
    }
}
