/*
 * Static lookups from a settings entry type to its icon and to the Activity a tap opens.
 * MineFragment uses getTargetActivity to decide whether a row is clickable.
 */
package com.obnonia.wealth.main;

import com.obnonia.wealth.R;

/**
 * 设置条目的类型（settings.cfg [setting] cN 的第三项）对应的图标与页面：
 * 1 主站设置、2 网络状态、3 均线设置、4 隐私协议、5 用户协议、7 当前版本（不可点）、8 盘后分时（开关）。
 */
public class MineUtils {

    /**
     * 条目左侧图标；只有默认皮肤，两种皮肤用同一套图标。
     */
    public static int getIconRes(int type, boolean isExternalSkin) {
        // The result never depends on isExternalSkin. Type 7 and any type not listed fall to the
        // version icon.
        switch (type) {
            case 1:
                return R.mipmap.ql_ic_mine_station;
            case 2:
                return R.mipmap.ql_ic_mine_network;
            case 3:
                return R.mipmap.ql_ic_mine_kline;
            case 4:
                return R.mipmap.ql_ic_mine_privacy;
            case 5:
                return R.mipmap.ql_ic_mine_agreement;
            case 8:
                return R.mipmap.ql_ic_mine_panhou;
            default:
                return R.mipmap.ql_ic_mine_version;
        }
    }

    /**
     * 点击条目打开的页面（页面从 extra "label" 取标题）；没有页面的类型得 null。
     */
    public static Class<?> getTargetActivity(int type) {
        // Types 4 and 5 both open PrivacyActivity and differ only by the label extra that the
        // caller passes. Types 7 and 8 and any unknown type return null, so they open no page.
        switch (type) {
            case 1:
                return QlgMainStationActivity.class;
            case 2:
                return QlgNetWorkActivity.class;
            case 3:
                return QlgKlineSettingActivity.class;
            case 4:
            case 5:
                return PrivacyActivity.class;
            default:
                return null;
        }
    }
}
