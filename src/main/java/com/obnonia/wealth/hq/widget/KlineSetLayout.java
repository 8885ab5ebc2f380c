/*
 * Editable list of one period's moving-average settings. setSetInfo builds one row per average
 * (label, number field, checkbox), and saveSetting writes the rows back into the same KlineSetInfo
 * object. Rows map to averageInfos by position. saveSetting must therefore follow setSetInfo, and
 * no other children may be added between the two calls.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnonia.wealth.hq.bean.jsonbean.KlineSetInfo;

/**
 * 编辑一个周期的均线：每条一行，名称、天数输入框、是否显示的勾选框。
 */
public class KlineSetLayout extends LinearLayout {
    private KlineSetInfo setInfo;

    public KlineSetLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setSetInfo(KlineSetInfo setInfo) {
        this.setInfo = setInfo;
        // Old rows are removed so that repeated calls do not stack rows, and child index i stays
        // equal to average index i.
        removeAllViews();
        // Builds totalNum rows, not averageInfos.size() rows; totalNum must not be larger than the
        // list.
        for (int i = 0; i < setInfo.totalNum; i++) {
            KlineSetInfo.AverageInfo average = setInfo.averageInfos.get(i);
            LinearLayout row = new LinearLayout(getContext());
            TextView name = new TextView(getContext());
            name.setText("均线" + (i + 1));
            EditText day = new EditText(getContext());
            day.setInputType(InputType.TYPE_CLASS_NUMBER);
            day.setText(String.valueOf(average.dayPeriod));
            CheckBox open = new CheckBox(getContext());
            open.setChecked(average.isOpen);
            row.addView(name, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(day, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(open);
            addView(row);
        }
    }

    /**
     * 把界面上的天数与勾选写回当前周期；天数不是正整数时保留原值
     */
    public void saveSetting() {
        if (setInfo == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup row = (ViewGroup) getChildAt(i);
            KlineSetInfo.AverageInfo average = setInfo.averageInfos.get(i);
            try {
                // Reads from fixed positions in the row: 0 is the label, 1 the day field and 2 the
                // checkbox, matching the order the rows were built in setSetInfo.
                int day = Integer.parseInt(((EditText) row.getChildAt(1)).getText().toString().trim());
                // Zero or a negative number keeps the old period, as does text that does not
                // parse, such as an empty field.
                if (day > 0) {
                    average.dayPeriod = day;
                }
            } catch (NumberFormatException e) {
                // 保留原值
            }
            // The checkbox is saved even when the day entry was rejected.
            average.isOpen = ((CheckBox) row.getChildAt(2)).isChecked();
        }
    }
}
