/*
 * averageInfos starts empty; totalNum is stored separately, and nothing here keeps it equal to the
 * list size.
 */
package com.obnonia.wealth.hq.bean.jsonbean;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个 K 线周期的均线设置：周期名、均线条数，以及每条均线的天数与是否显示。
 */
public class KlineSetInfo {
    public String name;
    public int totalNum;
    public List<AverageInfo> averageInfos = new ArrayList<>();

    public static class AverageInfo {
        public int dayPeriod;
        public boolean isOpen;
    }
}
