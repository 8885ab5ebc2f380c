package com.obnonia.hstrade.base;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.gallenor.base.utils.ProgressDialogUtils;
import com.obnonia.hstrade.common.utils.DialogUtils;

import java.util.List;

/**
 * 交易页面的 Fragment 基类：提示框、进度框与提示文字。
 */
public abstract class TradeBaseFragment extends BaseFragment {
    /** 最近一个提示框（showTipDialog）。 */
    protected DialogUtils mTipDialog;
    private ProgressDialogUtils progressDialog;

    /** 只有确定键的提示框，同时只留一个。 */
    public void showTipDialog(Context context, String title, String msg) {
        mTipDialog = DialogUtils.showTip(mTipDialog, context, title, msg);
    }

    public void showProgressDialog(Context context, String msg) {
        progressDialog = ProgressDialogUtils.replace(progressDialog, context, msg);
    }

    public void dismissProgressDialog() {
        ProgressDialogUtils.close(progressDialog);
        progressDialog = null;
    }

    protected void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 页面显示或隐藏时告诉它的子页面（如下半部的列表），它们随之开始或停止收应答。 */
    protected void dispatchHiddenChanged(List<Fragment> fragments, boolean hidden) {
        for (Fragment fragment : fragments) {
            fragment.onHiddenChanged(hidden);
        }
    }

    protected void hideSoftKeyboard() {
        View focus = mActivity == null ? null : mActivity.getCurrentFocus();
        if (focus != null) {
            inputMethodManager().hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void showSoftKeyboard(EditText edit) {
        edit.requestFocus();
        inputMethodManager().showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
