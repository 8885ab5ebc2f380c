package com.obnonia.hstrade.common.utils;

import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.gallenor.trade.R;

/**
 * 一段文字里分色显示。
 */
public class TextDifColorUtils {

    /** 提示文字的标题（到第一个"："为止，如"温馨提示："）显示为红色，其余不变。 */
    public static void setDifColor(TextView view) {
        String text = view.getText().toString();
        int end = text.indexOf('：') + 1;
        if (end > 0) {
            SpannableString span = new SpannableString(text);
            span.setSpan(new ForegroundColorSpan(ContextCompat.getColor(view.getContext(), R.color.qlColorTextRed)),
                    0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(span);
        }
    }
}
