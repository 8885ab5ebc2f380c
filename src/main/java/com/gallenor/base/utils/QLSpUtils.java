/*
 * Wraps one private SharedPreferences file behind a lazily created singleton. init must run first,
 * with any Context, because it keeps the application context and opens the file; until then sp and
 * context are null. Writes use apply, so they are committed in the background.
 */
package com.gallenor.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 应用的 SharedPreferences 存取。
 */
public class QLSpUtils {
    private static final String SP_NAME = "qlg_sp";
    private static QLSpUtils instance;

    private SharedPreferences sp;
    private Context context;

    public static QLSpUtils getInstance() {
        if (instance == null) {
            instance = new QLSpUtils();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        sp = this.context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * init 时给的应用 Context。
     */
    public Context getContext() {
        return context;
    }

    public String getString(String key) {
        // An absent key reads as an empty string.
        return sp.getString(key, "");
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    /**
     * key 下存的 JSON 字符串数组；没有或解析不了时得空列表。
     */
    public List<String> getStringList(String key) {
        try {
            // An absent key yields "", which Gson parses to null, so the method falls through to
            // an empty list.
            String[] items = new Gson().fromJson(getString(key), String[].class);
            if (items != null) {
                // Copied into an ArrayList because Arrays.asList is fixed-size; the copy lets the
                // returned list grow.
                return new ArrayList<>(Arrays.asList(items));
            }
        } catch (JsonParseException e) {
            // 不是 JSON 数组：按空列表处理
        }
        return new ArrayList<>();
    }

    public int getInt(String key) {
        // An absent key reads as 0.
        return sp.getInt(key, 0);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp.edit().putLong(key, value).apply();
    }
}
