/*
 * Builds one uppercase character per input character, taking the first pinyin4j reading for
 * characters it knows. The name must not be null, and the result is always as long as the input.
 */
package com.obnonia.wealth.common.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 名称的拼音首字母（大写），如 "平安银行-U" 得 "PAYX-U"：汉字取其第一个读音的首字母，其他字符原样（字母大写）。
 */
public class PinyinUtils {

    public static String getPinyinInitials(String name) {
        StringBuilder initials = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c);
            initials.append(Character.toUpperCase(readings != null && readings.length > 0 ? readings[0].charAt(0) : c));
        }
        return initials.toString();
    }
}
