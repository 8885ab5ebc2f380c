/*
 * list starts empty, so a reply without entries holds none.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 涨跌分布应答：每个所请求指数一项。
 */
public class RiseFallListData {
    public List<Hq42Bean> list = new ArrayList<>();
}
