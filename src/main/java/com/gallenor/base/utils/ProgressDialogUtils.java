/*
 * Builds a cancellable progress dialog in code: a horizontal row holding a spinning ProgressBar
 * and a message text. The static helpers keep at most one such dialog on screen per caller. The
 * caller holds the returned instance and passes it back on its next call.
 */
package com.gallenor.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 转圈加提示文字的进度对话框，返回键可取消。
 */
public class ProgressDialogUtils extends Dialog {

    public ProgressDialogUtils(Context context, String message) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        content.setGravity(Gravity.CENTER_VERTICAL);
        // The one padding value from DensityUtils.dp2px pads all four sides of the row and also
        // separates the text from the spinner on its left.
        int padding = DensityUtils.dp2px(context, 16);
        content.setPadding(padding, padding, padding, padding);
        content.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setPadding(padding, 0, 0, 0);
        text.setText(message);
        content.addView(text);
        setContentView(content);
        setCancelable(true);
        // The back key dismisses the dialog, but a tap outside it does not.
        setCanceledOnTouchOutside(false);
    }

    /** 关掉 shown（可为 null），换上显示 message 的新对话框。 */
    public static ProgressDialogUtils replace(ProgressDialogUtils shown, Context context, String message) {
        close(shown);
        ProgressDialogUtils dialog = new ProgressDialogUtils(context, message);
        dialog.show();
        return dialog;
    }

    /** 关掉仍在显示的 shown（可为 null）。 */
    public static void close(ProgressDialogUtils shown) {
        if (shown != null && shown.isShowing()) {
            shown.dismiss();
        }
    }
}
