/*
 * A bottom popup numeric keyboard that types straight into one EditText, with the key layout
 * chosen by mode (2 for quantity, any other value for price). show builds the keyboard on first
 * use, focuses the field and pops it over parent; onKey then edits the text at the cursor or
 * handles the hide, confirm and quick-amount keys. The confirm key's label copies the text of the
 * button given to setCommitButton, whichever of that call and the keyboard build comes first.
 */
package com.obnonia.hstrade.common.utils;

import android.content.Context;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.gallenor.trade.R;

/**
 * 价格（mode 1，res/xml/keyboard_quick_order_price）与数量（mode 2，keyboard_quick_order_amount，带 全部 ½ ⅓ ¼
 * 快捷数量键）的数字键盘，弹在 parent 底部，输入到 editText（不弹系统输入法）。删除、隐藏、确定键；确定先收起键盘再告诉
 * OnConfirmClickListener，快捷数量键把 "all"/"half"/"third"/"quarter" 交给 OnAmountClickListener。
 */
public class KeyboardPriceUtil extends PopupWindow implements KeyboardView.OnKeyboardActionListener {
    /**
     * Custom key codes from the keyboard XML; the quick-amount keys use -101 to -104, which map
     * onto RATIOS in that order.
     */
    private static final int KEY_HIDE = -3;
    private static final int KEY_CONFIRM = -4;
    private static final String[] RATIOS = {"all", "half", "third", "quarter"};
    private final Context context;
    private final EditText editText;
    private final int mode;
    private final View parent;
    private Keyboard keyboard;
    private Button commitButton;
    private OnConfirmClickListener onConfirmClickListener;
    private OnAmountClickListener onAmountClickListener;

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public interface OnAmountClickListener {
        void onAmountClick(String ratio);
    }

    /** tradeType：下单的交易类别，键盘不分买卖。 */
    public KeyboardPriceUtil(Context context, EditText editText, int mode, View parent, int tradeType) {
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.editText = editText;
        this.mode = mode;
        this.parent = parent;
        // Keeps the system input method from appearing when the field takes focus, so only this
        // popup edits it.
        editText.setShowSoftInputOnFocus(false);
    }

    /** 按 mode 建键盘；show 时还没建就先建。 */
    public void setupKeyboard() {
        keyboard = new Keyboard(context, mode == 2 ? R.xml.keyboard_quick_order_amount : R.xml.keyboard_quick_order_price);
        KeyboardView view = new KeyboardView(context, null);
        view.setKeyboard(keyboard);
        view.setPreviewEnabled(false);
        view.setOnKeyboardActionListener(this);
        setContentView(view);
        // Applied here as well as in setCommitButton so the label is set whether the button
        // arrives before or after the keyboard is built.
        applyCommitText();
    }

    public void show() {
        if (keyboard == null) {
            setupKeyboard();
        }
        editText.requestFocus();
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    /** 确定键显示委托按键上的文字（买入、卖出）。 */
    public void setCommitButton(Button button) {
        commitButton = button;
        applyCommitText();
    }

    private void applyCommitText() {
        // An empty button text leaves the keyboard's own label in place.
        if (keyboard == null || commitButton == null || commitButton.getText().length() == 0) {
            return;
        }
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.codes[0] == KEY_CONFIRM) {
                key.label = commitButton.getText();
            }
        }
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        onConfirmClickListener = listener;
    }

    public void setOnAmountClickListener(OnAmountClickListener listener) {
        onAmountClickListener = listener;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = editText.getText();
        // getSelectionStart can be -1 when the field has no cursor; clamping to 0 sends edits to
        // the start instead of throwing.
        int start = Math.max(editText.getSelectionStart(), 0);
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            // Removes the one character before the cursor; at position 0 nothing happens.
            if (start > 0) {
                text.delete(start - 1, start);
            }
        } else if (primaryCode == KEY_HIDE) {
            dismiss();
        } else if (primaryCode == KEY_CONFIRM) {
            // The popup closes before the listener runs, so the listener sees the keyboard already
            // gone.
            dismiss();
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirmClick();
            }
        } else if (primaryCode <= -101 && primaryCode >= -104) {
            if (onAmountClickListener != null) {
                // The index is -101 minus the code: -101 gives 0 (all) and -104 gives 3 (quarter).
                onAmountClickListener.onAmountClick(RATIOS[-101 - primaryCode]);
            }
        } else if (primaryCode > 0) {
            // Positive codes are taken as character codes and inserted at the cursor without
            // replacing a selected range.
            text.insert(start, String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onText(CharSequence text) {
        editText.getText().insert(Math.max(editText.getSelectionStart(), 0), text);
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }
}
