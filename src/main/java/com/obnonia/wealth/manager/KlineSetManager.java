/*
 * A lazily loaded singleton that holds the moving-average settings for each K-line period.
 * getKlineSetInfos parses the stored JSON once and caches the list. Callers change the returned
 * objects in place and call save to write the whole list back. resetDefault replaces only the
 * cached list.
 */
package com.obnonia.wealth.manager;

import com.gallenor.base.utils.QLSpUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnonia.wealth.hq.bean.jsonbean.KlineSetInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 各 K 线周期的均线设置，以 JSON 存在 SharedPreferences 的 "kline_set_infos" 下；没有存过时用默认设置。
 */
public class KlineSetManager {
    private static final String SP_KEY = "kline_set_infos";
    /**
     * There are eight periods, and their order here is the order of the default list.
     */
    private static final String[] PERIOD_NAMES = {"日K", "周K", "月K", "1分钟", "5分钟", "15分钟", "30分钟", "60分钟"};
    private static final int[] DAY_PERIODS = {5, 10, 20, 30, 60};
    /** 默认显示前几条均线 */
    private static final int OPEN_NUM = 3;
    private static KlineSetManager instance;

    private List<KlineSetInfo> klineSetInfos;

    public static synchronized KlineSetManager getInstance() {
        if (instance == null) {
            instance = new KlineSetManager();
        }
        return instance;
    }

    /**
     * 各周期的设置（改动它们再 save 即保存）
     */
    public List<KlineSetInfo> getKlineSetInfos() {
        if (klineSetInfos == null) {
            // Gson's fromJson returns null for an empty string, so a key that was never saved
            // falls through to the defaults.
            klineSetInfos = new Gson().fromJson(QLSpUtils.getInstance().getString(SP_KEY),
                    new TypeToken<List<KlineSetInfo>>() {}.getType());
            if (klineSetInfos == null) {
                klineSetInfos = defaultInfos();
            }
        }
        return klineSetInfos;
    }

    public void save() {
        // Goes through getKlineSetInfos, so calling save before any read loads (or builds the
        // defaults) first and then writes them.
        QLSpUtils.getInstance().putString(SP_KEY, new Gson().toJson(getKlineSetInfos()));
    }

    /**
     * 换回默认设置（save 后才存下）
     */
    public void resetDefault() {
        klineSetInfos = defaultInfos();
    }

    private static List<KlineSetInfo> defaultInfos() {
        List<KlineSetInfo> infos = new ArrayList<>();
        for (String name : PERIOD_NAMES) {
            KlineSetInfo info = new KlineSetInfo();
            info.name = name;
            info.totalNum = DAY_PERIODS.length;
            for (int i = 0; i < DAY_PERIODS.length; i++) {
                KlineSetInfo.AverageInfo average = new KlineSetInfo.AverageInfo();
                average.dayPeriod = DAY_PERIODS[i];
                average.isOpen = i < OPEN_NUM;
                info.averageInfos.add(average);
            }
            infos.add(info);
        }
        return infos;
    }
}
