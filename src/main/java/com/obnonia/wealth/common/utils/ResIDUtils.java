/*
 * Returns a drawable id for a tab number; any tab other than 1 gets the right-hand background.
 */
package com.obnonia.wealth.common.utils;

import com.mszq.gallenor.R;

/**
 * 随皮肤而定的资源。
 */
public class ResIDUtils {

    /** 左右两个切换标签（1 左、2 右）的背景，选中与否两种颜色；只有默认皮肤，whiteSkin 不改变它。 */
    public static int getTabBackground(int tab, boolean whiteSkin) {
        return tab == 1 ? R.drawable.ql_tab_left_bg : R.drawable.ql_tab_right_bg;
    }
}
