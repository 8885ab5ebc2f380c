/*
 * Builds a confirmation dialog in code: a vertical column of text views over a row of two equally
 * wide buttons. Callers may change button texts, hide the cancel button, and register an
 * IClickCallBack at any time, because the callback is read only when a button is clicked. showTip
 * builds a one-button variant and takes the previous tip so that only one stays on screen.
 */
package com.obnonia.hstrade.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallenor.base.utils.DensityUtils;
import com.obnonia.hstrade.trade.view.IClickCallBack;

import java.util.List;

/**
 * 交易的确认框：标题、正文、逐行的内容，取消与确定两键。按键先关掉对话框，再告诉 IClickCallBack。
 */
public class DialogUtils extends Dialog {
    private final Button cancelButton;
    private final Button confirmButton;
    private IClickCallBack callBack;

    /** lines 可为 null；isSetCenter 时正文居中。 */
    public DialogUtils(Context context, String title, String msg, List<String> lines, boolean isSetCenter) {
        super(context);
        // 16 dp converted to pixels for this screen's density, applied on all four sides.
        int padding = DensityUtils.dp2px(context, 16);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        // setTextSize defaults to sp, so the title follows the user's font scale.
        addText(content, title, Gravity.CENTER).setTextSize(18);
        addText(content, msg, isSetCenter ? Gravity.CENTER : Gravity.START);
        if (lines != null) {
            for (String line : lines) {
                addText(content, line, Gravity.START);
            }
        }
        LinearLayout buttons = new LinearLayout(context);
        cancelButton = addButton(buttons, "取消");
        confirmButton = addButton(buttons, "确定");
        content.addView(buttons);
        setContentView(content);
    }

    /** 只有确定键的提示框；先关掉仍在显示的 shown。 */
    public static DialogUtils showTip(DialogUtils shown, Context context, String title, String msg) {
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
        DialogUtils tip = new DialogUtils(context, title, msg, null, true);
        tip.setCancelText(null);
        tip.show();
        return tip;
    }

    private static TextView addText(LinearLayout parent, String text, int gravity) {
        TextView view = new TextView(parent.getContext());
        view.setText(text);
        view.setGravity(gravity);
        // An empty or null text hides the view entirely, so a dialog without a title or message
        // leaves no gap for it.
        view.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        parent.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private Button addButton(LinearLayout parent, String text) {
        final Button button = new Button(parent.getContext());
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing comes first, so the dialog closes even when no callback is set.
                dismiss();
                if (callBack == null) {
                    return;
                }
                // The buttons are told apart by identity. confirmButton is assigned only after
                // addButton returns, but this comparison runs on a click, by which time both
                // fields are set.
                if (button == confirmButton) {
                    callBack.onConfirm();
                } else {
                    callBack.onCancel();
                }
            }
        });
        // Width 0 with weight 1 makes the visible buttons share the row equally; a cancel button
        // set to GONE leaves the whole row to confirm.
        parent.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        return button;
    }

    public void setClickCallBack(IClickCallBack callBack) {
        this.callBack = callBack;
    }

    public void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /** null 时不显示取消键。 */
    public void setCancelText(String text) {
        cancelButton.setVisibility(text == null ? View.GONE : View.VISIBLE);
        cancelButton.setText(text);
    }
}
