/*
 * A plain holder for one choice. colorId defaults to the main text colour, and value stays null
 * when only a name is given.
 */
package com.obnonia.hstrade.common.bean;

import com.gallenor.trade.R;

/**
 * SingleChoiceIosDialog 的一项：显示的文字 name、文字颜色（颜色资源 id），以及选中后要用的值 value。
 */
public class SheetItem {
    public String name;
    public String value;
    public int colorId = R.color.qlColorTextmain;

    public SheetItem(String name) {
        this.name = name;
    }

    public SheetItem(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
