package com.obnonia.hstrade.app;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.hstrade.trade.login.SuitableTradeBean;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProtocalBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易配置：字段号与直连通道字段名的对照（assets/trade_fields.json），适当性业务表的解析。
 */
public class ConfigManager {
    /** 字段号（十进制文字）→ 字段名。 */
    public Map<String, String> fieldNameMap = new HashMap<>();

    public ConfigManager(Context context) {
        try (Reader in = new InputStreamReader(context.getAssets().open("trade_fields.json"), StandardCharsets.UTF_8)) {
            Map<String, String> names = new Gson().fromJson(in, new TypeToken<Map<String, String>>() {}.getType());
            if (names != null) {
                fieldNameMap.putAll(names);
            }
        } catch (IOException e) {
            fieldNameMap.clear();
        }
    }

    /** 字段名对应的字段号；没有时得 -1。 */
    public int getFieldId(String name) {
        for (Map.Entry<String, String> e : fieldNameMap.entrySet()) {
            if (e.getValue().equals(name)) {
                return Integer.parseInt(e.getKey());
            }
        }
        return -1;
    }

    /**
     * 适当性业务表（JSON 数组，如 [{"tradeTypes":["0300"],"businessCodes":[1]}]）；为空或无法解析时得空表。
     */
    public List<SuitableTradeBean> parseSuitableTradeList(String json) {
        return parseList(json, new TypeToken<List<SuitableTradeBean>>() {}.getType());
    }

    /**
     * 电子合同的协议表（JSON 数组，如 [{"title":"风险揭示书","url":"http://..."},{"title":"信息确认"}]）；
     * 为空或无法解析时得空表。
     */
    public List<ProtocalBean> parseProtocolList(String json) {
        return parseList(json, new TypeToken<List<ProtocalBean>>() {}.getType());
    }

    private static <T> List<T> parseList(String json, Type type) {
        List<T> list = null;
        try {
            list = new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            list = null;
        }
        return list == null ? new ArrayList<T>() : list;
    }
}
