/*
 * list starts empty, never null, on a new instance.
 */
package com.obnonia.wealth.hq.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 沪深合计的涨跌停家数走势。
 */
public class RiseFallData {
    public List<RiseFallInfo> list = new ArrayList<>();
}
