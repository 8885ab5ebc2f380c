/*
 * Trade-side name for the quote module's code keyboard; the constructor hands only the activity
 * and the EditText to that class.
 */
package com.obnonia.hstrade.common.utils;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.EditText;

/**
 * 交易代码检索的自定义键盘：与行情的代码键盘相同，键盘（keyboard_view）在 host 页面的布局中。
 */
public class KeyboardUtil extends com.obnonia.wealth.hq.utils.KeyboardUtil {

    public KeyboardUtil(Fragment host, EditText editText, Activity activity) {
        super(activity, editText);
    }
}
