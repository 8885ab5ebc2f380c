/*
 * Base activity for trade screens: onCreate sets the layout from getLayoutId, binds ButterKnife
 * views and then calls initData, and onDestroy releases the binding. It also keeps at most one tip
 * dialog and one progress dialog alive. It does this by storing each dialog and handing it back to
 * DialogUtils or ProgressDialogUtils when a new one is shown.
 */
package com.obnonia.hstrade.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.feng.skin.manager.base.SkinBaseFragmentActivity;

import com.gallenor.base.utils.ProgressDialogUtils;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.utils.DialogUtils;

/**
 * 交易模块的 Activity 基类：setContentView(getLayoutId())、绑定 ButterKnife，再调 initData()。
 */
public abstract class TradeBaseActivity extends SkinBaseFragmentActivity {
    protected Context mContext;
    protected QlMobileApp appConfig;
    private Unbinder unbinder;
    private DialogUtils tipDialog;
    private ProgressDialogUtils progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Set before setContentView, so initData in subclasses can already use it.
        appConfig = QlMobileApp.getInstance();
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    /** 布局与绑定之后的初始化。 */
    protected void initData() {
    }

    protected void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** 只有确定键的提示框，同时只留一个。 */
    public void showTipDialog(Context context, String title, String msg) {
        // The stored dialog is passed in and the returned one is kept, so each call hands the last
        // dialog back.
        tipDialog = DialogUtils.showTip(tipDialog, context, title, msg);
    }

    public void showProgressDialog(Context context, String msg) {
        progressDialog = ProgressDialogUtils.replace(progressDialog, context, msg);
    }

    public void dismissProgressDialog() {
        ProgressDialogUtils.close(progressDialog);
        // Cleared after closing, so a later showProgressDialog has nothing stale to close.
        progressDialog = null;
    }

    public void hideSoftInput(Context context) {
        View focus = getCurrentFocus();
        // Nothing happens when no view has focus, since there is then no window token to hide the
        // keyboard from.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
