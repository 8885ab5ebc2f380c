/*
 * Describes one trade menu page. withAccount makes a per-account copy whose field rows hold real
 * account values instead of configuration keys. Grid and list items pass through unchanged.
 */
package com.obnonia.hstrade.trade.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 一个交易菜单页（交易配置 menus 的一项）：账户字段、图标格与功能列表。
 */
public class TradeTypeBean {
    /** 字段名与值；配置里的值为账户字段的键（见菜单页的 initFields）。 */
    public List<TradeTypeUIFiledBean> fieldBeans = new ArrayList<>();
    public List<TradeTypeUIGridBean> gridBeans = new ArrayList<>();
    public List<TradeTypeUIListBean> listBeans = new ArrayList<>();

    /**
     * 这一页的副本，字段值换成账户的：fundAccount 资金账号，clientName 姓名，holder:<市场> 该市场的股东账号。
     */
    public TradeTypeBean withAccount(AccountInfo info) {
        TradeTypeBean bean = new TradeTypeBean();
        for (TradeTypeUIFiledBean field : fieldBeans) {
            TradeTypeUIFiledBean value = new TradeTypeUIFiledBean();
            value.name = field.name;
            if ("fundAccount".equals(field.value)) {
                value.value = info.account.fundAccount;
            } else if ("clientName".equals(field.value)) {
                value.value = info.basicInfo.clientName;
            } else if (field.value.startsWith("holder:")) {
                value.value = info.getHolderName(Integer.parseInt(field.value.substring(7)));
            }
            // A key that matches none of the three branches leaves the copy's value null.
            bean.fieldBeans.add(value);
        }
        // The copy gets new field objects but shares the grid and list lists by reference, so
        // changing either list through the copy also changes this page.
        bean.gridBeans = gridBeans;
        bean.listBeans = listBeans;
        return bean;
    }

    public static class TradeTypeUIFiledBean {
        public String name;
        public String value;
    }

    public static class TradeTypeUIGridBean {
        public String name;
    }

    /** 功能：名称与其页签表在交易配置 funcs 中的键；或一个页面：page 为其 Activity 类名，extras 为其参数。 */
    public static class TradeTypeUIListBean {
        public String name;
        public String id;
        public String page;
        public Map<String, Object> extras = new HashMap<>();
    }
}
