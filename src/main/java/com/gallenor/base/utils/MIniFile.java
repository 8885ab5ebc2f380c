/*
 * load walks the text line by line, tracking the current section and filling a map of maps. Later
 * load calls add to the same maps. getString and getInt then look values up, with a default for
 * anything absent.
 */
package com.gallenor.base.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * ini 文本：[节] 下的 键=值 行；以 ';' 或 '#' 开头的行是注释。
 * 文本由 readFile 从 assets（或文件路径）读出，再交给 load。
 */
public class MIniFile {
    /**
     * Sections keep the order they first appear in; keys inside a section sit in a HashMap and
     * have no order.
     */
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    /**
     * 读出 assets 中名为 name 的文件；name 是已存在的文件路径时读该文件。读不到时得 ""。
     */
    public String readFile(Context context, String name) {
        File file = new File(name);
        // An existing file at name wins; only otherwise is name opened from assets. Any
        // IOException, such as a missing asset, ends in the catch.
        try (InputStream in = file.isFile() ? new FileInputStream(file) : context.getAssets().open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * 解析 ini 文本，加入已读的节与键（同名的键以后读的为准）。
     */
    public void load(String text) {
        if (text == null) {
            return;
        }
        // Stays null until the first header, so key lines before any [section] are skipped.
        Map<String, String> section = null;
        for (String line : text.split("\r?\n")) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith(";") || line.startsWith("#")) {
                continue;
            }
            if (line.startsWith("[") && line.endsWith("]")) {
                // "[ net ]" gives the section "net", and a header seen again continues the
                // existing map.
                String name = line.substring(1, line.length() - 1).trim();
                section = sections.get(name);
                if (section == null) {
                    section = new HashMap<>();
                    sections.put(name, section);
                }
            } else if (section != null && line.indexOf('=') > 0) {
                // The first '=' must follow at least one character, so "=x" and lines without '='
                // are skipped. The line is split at that first '=', so "url = a=b" gives key "url"
                // and value "a=b".
                int eq = line.indexOf('=');
                section.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
            }
        }
    }

    /**
     * 节 section 中键 key 的值；没有时得 defValue。
     */
    public String getString(String section, String key, String defValue) {
        Map<String, String> values = sections.get(section);
        String value = values == null ? null : values.get(key);
        return value == null ? defValue : value;
    }

    /**
     * 同 getString，值转为整数；没有或不是数字时得 defValue。
     */
    public int getInt(String section, String key, int defValue) {
        try {
            // A missing key becomes "", which fails to parse and yields defValue, as does a value
            // like "12a".
            return Integer.parseInt(getString(section, key, "").trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
