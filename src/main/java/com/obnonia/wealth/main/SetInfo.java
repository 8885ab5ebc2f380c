/*
 * A plain mutable holder for one settings row; fields that are not set keep Java's default values.
 */
package com.obnonia.wealth.main;

/**
 * 设置类页面的一行：标题、类型（见 MineUtils）、右侧的值及其颜色、是否可点。
 */
public class SetInfo {
    public String label;
    public int type;
    public String value;
    public int textColor;
    public boolean enabled;
}
