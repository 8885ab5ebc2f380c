/*
 * Text view that shows the chosen option and forwards every tap to an ISpinnerClickListener. It
 * holds no options itself, so presenting choices and calling setContentText with the result happen
 * outside this class.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉选择行：显示所选的内容，点一下交给 ISpinnerClickListener（由它弹出选项）。
 */
public class TradeSpinnerView extends AppCompatTextView {
    private ISpinnerClickListener listener;

    public TradeSpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before a listener is set are ignored.
                if (listener != null) {
                    listener.onSpinnerClick();
                }
            }
        });
    }

    public void setContentText(String text) {
        setText(text);
    }

    public void setSpinnerClickListener(ISpinnerClickListener listener) {
        this.listener = listener;
    }

    public interface ISpinnerClickListener {
        void onSpinnerClick();
    }
}
