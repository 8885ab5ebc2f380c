/*
 * Loads two asset files once, in the constructor, with Gson: a map from field id to field name,
 * and a configuration tree of home tabs, menu pages, function tab lists, query settings and
 * protocol lists. The getters then read that tree and turn missing keys into null, an empty list
 * or a default value, as each one documents. A failure to open or read either file leaves that
 * part empty instead of throwing. The list parsers apply the same rule to JSON passed in at run
 * time.
 */
package com.obnonia.hstrade.app;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.hstrade.trade.bean.TradeCfgBean;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeTypeBean;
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
 * 交易配置：字段号与直连通道字段名的对照（assets/trade_fields.json），交易首页、菜单页与功能页签
 * （assets/trade_config.json），适当性业务表的解析。
 */
public class ConfigManager {
    /** 字段号（十进制文字）→ 字段名。 */
    public Map<String, String> fieldNameMap = new HashMap<>();
    /**
     * Replaced wholesale by the parsed trade_config.json; on an IOException an empty TradeConfig
     * is used instead.
     */
    private TradeConfig tradeConfig = new TradeConfig();

    /** assets/trade_config.json 的各节。 */
    static class TradeConfig {
        /** 交易首页的页签：标题 → 菜单页的键。 */
        TradeCfgBean tradeCfg = new TradeCfgBean();
        /** 菜单页：键 → 账户字段、图标格、功能列表。 */
        Map<String, TradeTypeBean> menus = new HashMap<>();
        /** 功能：键 → 页签表；也是键值表（StockKeyValuePresenter：如 titles_修改客户资料、修改密码类型）。 */
        Map<String, List<TradeListBean>> funcs = new HashMap<>();
        /** 配置查询：键 fun_<功能> → 功能号（startRow 主、endRow 子）、每页条数、各列字段（codeList）与表头（stockList）。 */
        Map<String, TradeQueryConfigBean> queries = new HashMap<>();
        /** 电子协议：业务类型 → 要签订的协议表。 */
        Map<String, List<ProtocalBean>> protocols = new HashMap<>();
    }

    public ConfigManager(Context context) {
        try (Reader in = new InputStreamReader(context.getAssets().open("trade_fields.json"), StandardCharsets.UTF_8)) {
            // The TypeToken subclass carries the generic type Map<String, String> to Gson, which
            // plain Map.class could not do. A null result, as from an empty file, leaves the map
            // empty.
            Map<String, String> names = new Gson().fromJson(in, new TypeToken<Map<String, String>>() {}.getType());
            if (names != null) {
                fieldNameMap.putAll(names);
            }
        } catch (IOException e) {
            // An unreadable file leaves no partial entries behind.
            fieldNameMap.clear();
        }
        try (Reader in = new InputStreamReader(context.getAssets().open("trade_config.json"), StandardCharsets.UTF_8)) {
            tradeConfig = new Gson().fromJson(in, TradeConfig.class);
        } catch (IOException e) {
            tradeConfig = new TradeConfig();
        }
    }

    public TradeCfgBean getTradeCfg() {
        return tradeConfig.tradeCfg;
    }

    /** 菜单页 key；没有时得 null。 */
    public TradeTypeBean getTradeType(String key) {
        return tradeConfig.menus.get(key);
    }

    /** 功能 key 的页签表；没有时得空表。 */
    public List<TradeListBean> getFuncList(String key) {
        List<TradeListBean> list = tradeConfig.funcs.get(key);
        // A missing key gives a fresh empty list; a present key gives the stored list itself, so
        // changes to it show up in later calls.
        return list == null ? new ArrayList<TradeListBean>() : list;
    }

    /** 配置查询 key（如 fun_100021）；没有时得 null。 */
    public TradeQueryConfigBean getQueryConfig(String key) {
        return tradeConfig.queries.get(key);
    }

    /** 功能代码 funcCode 的页签标题（第一个列出它的页签）；没有时得 ""。 */
    public String getFuncTitle(String funcCode) {
        // Scans every function list; when several lists contain the same code, which title wins
        // follows HashMap iteration order, not file order.
        for (List<TradeListBean> list : tradeConfig.funcs.values()) {
            for (TradeListBean bean : list) {
                if (funcCode.equals(bean.funcCode)) {
                    return bean.title;
                }
            }
        }
        return "";
    }

    /** 配置查询 key 的查询类型（"history" 带起止日期）；没有时得 ""。 */
    public String getQueryType(String key) {
        TradeQueryConfigBean config = getQueryConfig(key);
        return config == null || config.queryType == null ? "" : config.queryType;
    }

    /** 配置查询 key 的列表类型（filterText：CC 持仓、WT 委托、DRWT 当日委托、ZHXX 综合信息）；没有时得 ""。 */
    public String getTradeCode(String key) {
        TradeQueryConfigBean config = getQueryConfig(key);
        return config == null || config.filterText == null ? "" : config.filterText;
    }

    /** 业务类型要签订的电子协议；没有时得空表。 */
    public List<ProtocalBean> getProtocols(int tradeType) {
        // Protocol keys are decimal strings, so tradeType 3 looks up "3".
        List<ProtocalBean> list = tradeConfig.protocols.get(String.valueOf(tradeType));
        return list == null ? new ArrayList<ProtocalBean>() : list;
    }

    /** 字段名对应的字段号；没有时得 -1。 */
    public int getFieldId(String name) {
        // Reverse lookup by a linear scan of the map; if two ids share a name, which one is
        // returned depends on HashMap order.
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
            // Gson returns null for null or empty text and throws a RuntimeException subclass for
            // malformed JSON; both cases end in an empty list.
            list = new Gson().fromJson(json, type);
        } catch (RuntimeException e) {
            list = null;
        }
        return list == null ? new ArrayList<T>() : list;
    }
}
