package com.obnonia.hstrade.base;

import android.content.Context;
import android.widget.Toast;

import com.gallenor.base.utils.ProgressDialogUtils;
import com.obnonia.hstrade.common.utils.DialogUtils;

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

    /** 页面切换页签之前。 */
    protected void onSwitchFragment() {
    }

    protected void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
