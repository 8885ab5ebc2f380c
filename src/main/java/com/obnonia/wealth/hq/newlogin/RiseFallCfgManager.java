/*
 * Reads the rise/fall distribution bucket settings from the quote ini file and checks that they
 * fit together.
 */
package com.obnonia.wealth.hq.newlogin;

import com.obnonia.wealth.app.QlgHqApp;

/**
 * 沪深涨跌统计的区间配置，读自行情配置文件的 [涨跌分布]：middle 为涨停与跌停之间、平盘以外的区间数，
 * flat 为平盘在分布中的序号（分布共 middle + 3 项，0 为涨停，末项为跌停）。
 */
public class RiseFallCfgManager {
    private static final String SECTION = "涨跌分布";
    private static final RiseFallCfgManager instance = new RiseFallCfgManager();

    public static RiseFallCfgManager getInstance() {
        return instance;
    }

    public int getMiddleCount() {
        return QlgHqApp.getInstance().getIniFile().getInt(SECTION, "middle", 0);
    }

    public int getFlatIndex() {
        return QlgHqApp.getInstance().getIniFile().getInt(SECTION, "flat", 0);
    }

    /** 配置可用：有区间，平盘落在涨停与跌停之间 */
    public boolean isUsable() {
        // Example: middle 8 gives 11 buckets, with 0 for limit up and 10 for limit down, so flat
        // must be between 1 and 9.
        return getMiddleCount() > 0 && getFlatIndex() >= 1 && getFlatIndex() <= getMiddleCount() + 1;
    }

    /** 配置了区间却不可用 */
    public boolean isDataLost() {
        // Missing keys read as 0, so a file without the section is not flagged. middle 8 with flat
        // 0, or with flat 10, is flagged.
        return getMiddleCount() != 0 && !isUsable();
    }
}
