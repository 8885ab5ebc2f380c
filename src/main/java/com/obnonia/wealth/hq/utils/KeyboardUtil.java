/*
 * A custom code-entry keyboard bound to one EditText. initKeyboard must run before showKeyboard or
 * hideKeyboard: it finds keyboard_view from the field's root view, starts on the number layout,
 * and registers this class as the key listener. Key presses then edit the field at the cursor,
 * switch layouts, hide the view, or call the confirm listener.
 */
package com.obnonia.wealth.hq.utils;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.mszq.gallenor.R;

/**
 * 代码输入框的自定义键盘（输入框所在页面布局中的 keyboard_view）：数字键盘 res/xml/keyboard_number 与字母键盘
 * keyboard_letter 相互切换；删除、隐藏，确定键交给 OnConfirmClickListener。不弹出系统输入法。
 */
public class KeyboardUtil implements KeyboardView.OnKeyboardActionListener {
    private final Activity activity;
    private final EditText editText;
    /**
     * Null until initKeyboard runs; calling showKeyboard or hideKeyboard before then throws a
     * NullPointerException.
     */
    private KeyboardView keyboardView;
    private Keyboard numberKeyboard;
    private Keyboard letterKeyboard;
    private OnConfirmClickListener onConfirmClickListener;

    public interface OnConfirmClickListener {
        void onConfirmClick();
    }

    public KeyboardUtil(Activity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    public void initKeyboard() {
        numberKeyboard = new Keyboard(activity, R.xml.keyboard_number);
        letterKeyboard = new Keyboard(activity, R.xml.keyboard_letter);
        // The layout that holds the EditText must contain a KeyboardView with id keyboard_view.
        keyboardView = (KeyboardView) editText.getRootView().findViewById(R.id.keyboard_view);
        keyboardView.setKeyboard(numberKeyboard);
        keyboardView.setPreviewEnabled(false);
        keyboardView.setOnKeyboardActionListener(this);
        // Stops the system input method from opening when the field gains focus.
        editText.setShowSoftInputOnFocus(false);
    }

    public void showKeyboard() {
        keyboardView.setVisibility(View.VISIBLE);
    }

    public void hideKeyboard() {
        keyboardView.setVisibility(View.GONE);
    }

    public void setOnConfirmClickListener(OnConfirmClickListener listener) {
        onConfirmClickListener = listener;
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        Editable text = editText.getText();
        // getSelectionStart returns -1 when the field has no cursor, so delete checks start > 0
        // and insertion clamps with Math.max.
        int start = editText.getSelectionStart();
        if (primaryCode == Keyboard.KEYCODE_DELETE) {
            if (start > 0) {
                // Removes the one character before the cursor; a selected range is not deleted as
                // a whole.
                text.delete(start - 1, start);
            }
        } else if (primaryCode == Keyboard.KEYCODE_MODE_CHANGE) {
            // If the current layout is the number layout, switch to letters; otherwise switch back
            // to numbers.
            keyboardView.setKeyboard(keyboardView.getKeyboard() == numberKeyboard ? letterKeyboard : numberKeyboard);
        } else if (primaryCode == Keyboard.KEYCODE_CANCEL) {
            hideKeyboard();
        } else if (primaryCode == Keyboard.KEYCODE_DONE) {
            if (onConfirmClickListener != null) {
                onConfirmClickListener.onConfirmClick();
            }
        } else {
            // Any other code is inserted as a character at the cursor, or at 0 when there is no
            // cursor. For example, 54 inserts '6'.
            text.insert(Math.max(start, 0), String.valueOf((char) primaryCode));
        }
    }

    @Override
    public void onText(CharSequence text) {
        // Text from keys that define output text goes in at the cursor in the same way.
        editText.getText().insert(Math.max(editText.getSelectionStart(), 0), text);
    }

    /**
     * The press, release and swipe callbacks exist only to satisfy the listener interface, and
     * they do nothing.
     */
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
