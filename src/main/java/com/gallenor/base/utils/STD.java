/*
 * Extracts fields from delimited strings and decodes zero-terminated byte fields as GBK text.
 * splitField walks the string one separator at a time, and getIntField and the ':' overload build
 * on it.
 */
package com.gallenor.base.utils;

import java.nio.charset.Charset;

/**
 * 字符串工具：按分隔符取字段（下标从 0 起），字节转文本。
 */
public class STD {
    /** 服务器文本的编码 */
    private static final Charset GBK = Charset.forName("GBK");

    /**
     * 取以 ':' 分隔的第 index 个字段，如 splitField("host:8080", 1) 得 "8080"。
     */
    public static String splitField(String s, int index) {
        return splitField(s, index, ':');
    }

    /**
     * 取以 sep 分隔的第 index 个字段（从 0 起），如 splitField("1|host:80|name", 1, '|') 得 "host:80"。
     * 字段不存在或 s 为 null 时得 ""。
     */
    public static String splitField(String s, int index, char sep) {
        if (s == null || index < 0) {
            return "";
        }
        int start = 0;
        // Each pass skips one separator: for ("a:b:c", 2), start moves to 2 and then 4, and the
        // tail "c" is returned; running out of separators first returns "".
        for (int i = 0; i < index; i++) {
            start = s.indexOf(sep, start);
            if (start < 0) {
                return "";
            }
            start++;
        }
        int end = s.indexOf(sep, start);
        return end < 0 ? s.substring(start) : s.substring(start, end);
    }

    /**
     * 同 splitField，再转为整数；不是数字时得 0。
     */
    public static int getIntField(String s, int index, char sep) {
        try {
            // An empty or non-numeric field makes parseInt throw, so it reads as 0.
            return Integer.parseInt(splitField(s, index, sep).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * buf[offset, offset + length) 按 GBK 转为文本，遇到 0 字节即止。
     */
    public static String bytesToString(byte[] buf, int offset, int length) {
        int end = offset;
        // The caller must keep offset + length within buf; the scan stops at the first zero byte,
        // so zero padding is dropped.
        while (end < offset + length && buf[end] != 0) {
            end++;
        }
        return new String(buf, offset, end - offset, GBK);
    }
}
