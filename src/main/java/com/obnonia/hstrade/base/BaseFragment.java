/*
 * Gives trade fragments a common creation path. onAttach keeps the context and activity;
 * onCreateView inflates getLayoutId() into the container without attaching it, binds ButterKnife
 * views, then calls initData so subclasses can use the bound views before the view is returned.
 * onDestroyView releases the binding.
 */
package com.obnonia.hstrade.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.feng.skin.manager.base.SkinBaseFragment;

/**
 * 交易模块的 Fragment 基类：载入 getLayoutId() 的布局、绑定 ButterKnife，再调 initData()。
 */
public abstract class BaseFragment extends SkinBaseFragment {
    protected Context mContext;
    protected Activity mActivity;
    private Unbinder unbinder;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        mActivity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unbinder = ButterKnife.bind(this, view);
        initData();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding clears the view references that ButterKnife set, so none of them outlive the
        // destroyed view.
        unbinder.unbind();
    }

    protected abstract int getLayoutId();

    /** 布局与绑定之后的初始化。 */
    protected void initData() {
    }
}
