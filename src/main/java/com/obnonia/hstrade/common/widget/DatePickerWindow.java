/*
 * A bottom popup holding a DatePicker: the constructor inflates the layout, presets the date and
 * wires the cancel and confirm labels, and show displays it only while the activity is alive.
 * Months are 1-based on both sides and converted to the picker's 0-based months.
 */
package com.obnonia.hstrade.common.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.gallenor.trade.R;

/**
 * 从底部弹出的日期选择：打开时为给定的日期（月份从 1 起），点 "确定" 把选中的日期交给 OnSelectDateListener，
 * "取消" 只关闭。
 */
public class DatePickerWindow extends PopupWindow {
    private final Activity activity;

    public interface OnSelectDateListener {
        void onSelectDate(int year, int month, int day);
    }

    public DatePickerWindow(Activity activity, int year, int month, int day, final OnSelectDateListener listener) {
        // The last argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        super(LayoutInflater.from(activity).inflate(R.layout.ql_popwindow_date_picker, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.activity = activity;
        setBackgroundDrawable(new ColorDrawable(activity.getResources().getColor(R.color.qlColorMainBg)));
        final DatePicker picker = getContentView().findViewById(R.id.date_picker);
        // Month 3 (March) becomes picker month 2.
        picker.updateDate(year, month - 1, day);
        getContentView().findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        getContentView().findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes first, then reports the picked date with the month turned back to
                // 1-based, so picker month 11 is reported as 12.
                dismiss();
                listener.onSelectDate(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
            }
        });
    }

    public void show(View anchor) {
        // A finishing activity's window cannot host a new popup, so nothing is shown then.
        if (!activity.isFinishing()) {
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }
}
