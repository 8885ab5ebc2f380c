/*
 * Base class for fragments. onCreateView inflates the subclass's layout, binds views with
 * ButterKnife, then calls initData and initViews in that order; onDestroyView unbinds. It also
 * offers helpers that show and replace a single progress dialog, show toasts and hide the soft
 * keyboard. These helpers use the context saved in onAttach, so they need the fragment to be
 * attached.
 */
package com.gallenor.base.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.feng.skin.manager.base.SkinBaseFragment;

import com.gallenor.base.utils.ProgressDialogUtils;

/**
 * Fragment基类
 */
public abstract class BaseFragment extends SkinBaseFragment {

    /**
     * 上下文
     */
    protected Context context;

    /**
     * Set only when a layout was inflated; stays null when getLayoutId returns 0.
     */
    private Unbinder unbinder;
    protected View rootView = null;
    /**
     * 进度条对话框
     */
    public ProgressDialogUtils progressDialog;

    /**
     * Fetched on first use by initInputMethodManager and reused after that.
     */
    private InputMethodManager inputMethodManager;
    /**
     * 暂停时是否隐藏软键盘
     */
    private boolean hideKeyboardOnPause;

    /**
     * Needs context, which is set in onAttach; called before attach it would throw a
     * NullPointerException.
     */
    private void initInputMethodManager() {
        if (inputMethodManager == null) {
            inputMethodManager =
                    (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
    }

    /**
     * 是否自动加载
     *
     * @return
     */
    public boolean isAutoLoad() {
        // Returns false here; subclasses override it to change the answer.
        return false;
    }

    /**
     * 关闭进度条对话框
     */
    public void dismissProgressDialog() {
        // Only a dialog that is showing is cancelled and cleared; one that is not showing keeps
        // its reference.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * 隐藏软键盘
     */
    protected void hideSoftInput() {
        // getView is null before onCreateView and after the view is destroyed, so the keyboard
        // call is skipped then.
        if (getView() != null) {
            initInputMethodManager();
            inputMethodManager.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    /**
     * 弹出toast
     *
     * @param s
     */
    protected void showToast(String s) {
        Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示进度条对话框
     *
     * @param ctx
     * @param message
     */
    public void showProgressDialog(Context ctx, String message) {
        // Closes any dialog that is already showing, so at most one dialog is kept in
        // progressDialog.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
            progressDialog.dismiss();
            progressDialog = null;
        }
        progressDialog = new ProgressDialogUtils(ctx, message);
        progressDialog.show();
    }

    /**
     * 获取上下文
     *
     * @param activity
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        context = activity;
    }

    /**
     * 界面创建时加载此方法
     *
     * @param inflater
     * @param container
     * @param savedInstanceState
     * @return
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // A layout id of 0 means no layout; the superclass view is returned and nothing is bound
        // or initialized.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            rootView = inflater.inflate(layoutId, container, false);
            unbinder = ButterKnife.bind(this, rootView);
            // Runs after bind, so bound views already exist while data is prepared, and before
            // initViews uses that data.
            initData(savedInstanceState);
            initViews();
            return rootView;
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 布局文件Id
     *
     * @return
     */
    protected abstract int getLayoutId();

    /**
     * 布局加载后、initViews之前调用
     */
    protected void initData(Bundle savedInstanceState) {
    }

    /**
     * 布局加载后的初始化
     */
    protected abstract void initViews();


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when getLayoutId() returned 0 and nothing was bound.
        if (unbinder != null) {
            unbinder.unbind();
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stays false unless the field is set, so pausing does not hide the keyboard by default.
        if (hideKeyboardOnPause) {
            hideSoftInput();
        }
    }


}
