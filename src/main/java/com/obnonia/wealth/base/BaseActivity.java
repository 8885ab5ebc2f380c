/*
 * Base Activity for the quote module that ties per-page resources to the Activity's life. onCreate
 * sets the layout, binds the views, calls initView, and registers with EventBus only when a
 * subscriber method exists. onDestroy undoes each step in turn: it unregisters, disposes the
 * subscriptions, closes the dialog and unbinds.
 */
package com.obnonia.wealth.base;

import android.content.Context;
import android.os.Bundle;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.feng.skin.manager.base.SkinBaseFragmentActivity;

import com.gallenor.base.utils.ProgressDialogUtils;
import com.gallenor.base.utils.ToastUtils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * 行情模块 Activity 基类：设布局、绑定 ButterKnife、调 initView；有 @Subscribe 方法的子类注册 EventBus，
 * 销毁时注销。另有进度对话框、Toast，以及随页面销毁而取消的 Disposable。
 */
public abstract class BaseActivity extends SkinBaseFragmentActivity {

    /**
     * 上下文（即本 Activity）
     */
    protected Context mContext;

    private Unbinder unbinder;

    private ProgressDialogUtils progressDialog;

    private final CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // The layout must be set before ButterKnife.bind looks up its views, and initView runs
        // after binding so the bound fields are ready.
        setContentView(getLayoutId());
        unbinder = ButterKnife.bind(this);
        initView();
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 布局文件Id
     */
    protected abstract int getLayoutId();

    /**
     * 布局加载、绑定后的初始化
     */
    protected abstract void initView();

    private boolean hasSubscriber() {
        // getMethods lists only public methods, inherited ones included, so an @Subscribe method
        // must be public to be seen; EventBus.register throws for a class that has none.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 显示进度条对话框；还在显示的那个先关掉
     */
    public void showProgressDialog(Context ctx, String message) {
        // Closing the previous dialog first keeps only one dialog referenced, so none is left open
        // when it is replaced.
        hideProgressDialog();
        progressDialog = new ProgressDialogUtils(ctx, message);
        progressDialog.show();
    }

    /**
     * 关闭进度条对话框
     */
    public void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    protected void showToast(String s) {
        ToastUtils.showToast(this, s);
    }

    /**
     * 记下一个订阅，页面销毁时取消
     */
    protected void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        // clear disposes every added subscription, so no callback reaches this page after it is
        // destroyed.
        disposables.clear();
        hideProgressDialog();
        unbinder.unbind();
        super.onDestroy();
    }
}
