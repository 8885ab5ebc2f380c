/*
 * Normalises server text for display: null gives "", literal backslash-n pairs and CRLF both
 * become newlines, and the ends are trimmed.
 */
package com.obnonia.hstrade.common.utils;

import android.content.Context;

public class TextContentUtils {

    /** 服务器文字（换行写作 "\n" 两个字符，或 "\r\n"）整理为显示用的多行文字。 */
    public static String format(Context context, String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\\n", "\n").replace("\r\n", "\n").trim();
    }
}
