/*
 * Turns Fragment lifecycle and visibility callbacks into three hooks. onResume, onPause,
 * setUserVisibleHint and onHiddenChanged all rerun updateUserVisible, which combines four
 * conditions and calls a hook only when the result changes. onDestroyView reports the page as
 * invisible before the view goes.
 */
package com.obnonia.wealth.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 行情模块的懒加载 Fragment 基类：设布局、绑定 ButterKnife；页面第一次对用户可见时调 onFirstUserVisible，
 * 之后每次再可见调 onUserVisible，不可见（隐藏、切走或暂停）时调 onUserInvisible。
 */
public abstract class BaseLazyFragment extends Fragment {

    /**
     * 上下文（所在的 Activity）
     */
    protected Context context;

    private Unbinder unbinder;
    /**
     * Never reset, so when the view is destroyed and recreated the page gets onUserVisible, not a
     * second onFirstUserVisible.
     */
    private boolean firstShown;
    private boolean userVisible;

    /**
     * 布局文件Id
     */
    public abstract int getLayoutId();

    public void onFirstUserVisible() {
    }

    public void onUserVisible() {
    }

    public void onUserInvisible() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUserVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        updateUserVisible();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateUserVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateUserVisible();
    }

    @Override
    public void onDestroyView() {
        // The hook is told before the view and its bindings go, so onUserInvisible can still use
        // them.
        if (userVisible) {
            userVisible = false;
            onUserInvisible();
        }
        super.onDestroyView();
        unbinder.unbind();
    }

    private void updateUserVisible() {
        // A hint that is set before onCreateView finds getView() null, so nothing fires until
        // onResume checks again.
        boolean visible = isResumed() && getUserVisibleHint() && !isHidden() && getView() != null;
        if (visible == userVisible) {
            return;
        }
        userVisible = visible;
        // For example, the first resume with the hint true gives onFirstUserVisible, a pause gives
        // onUserInvisible, and the next resume gives onUserVisible.
        if (!visible) {
            onUserInvisible();
        } else if (firstShown) {
            onUserVisible();
        } else {
            firstShown = true;
            onFirstUserVisible();
        }
    }
}
