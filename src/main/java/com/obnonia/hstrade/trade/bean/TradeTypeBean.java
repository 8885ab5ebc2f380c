package com.obnonia.hstrade.trade.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个交易菜单页（交易配置 menus 的一项）：账户字段、图标格与功能列表。
 */
public class TradeTypeBean {
    /** 字段名与值；配置里的值为账户字段的键（见菜单页的 initFields）。 */
    public List<TradeTypeUIFiledBean> fieldBeans = new ArrayList<>();
    public List<TradeTypeUIGridBean> gridBeans = new ArrayList<>();
    public List<TradeTypeUIListBean> listBeans = new ArrayList<>();

    public static class TradeTypeUIFiledBean {
        public String name;
        public String value;
    }

    public static class TradeTypeUIGridBean {
        public String name;
    }

    /** 功能：名称与其页签表在交易配置 funcs 中的键。 */
    public static class TradeTypeUIListBean {
        public String name;
        public String id;
    }
}
