/*
 * Holds a titled set of option entries; the LinkedHashMap keeps their insertion order.
 */
package com.obnonia.hstrade.trade.bean;

import java.util.LinkedHashMap;
import java.util.Map;

public class TradeCfgBean {
    public String title = "";//配置类型标题
    public Map<String, String> options = new LinkedHashMap<>();//配置选项值
}
