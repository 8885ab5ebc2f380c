/*
 * Base class for the trade module's lazy fragments. Subclasses only supply their content layout
 * id. The Context from onAttach is kept for their use.
 */
package com.obnonia.hstrade.base;

import android.content.Context;

import com.obnonia.wealth.base.BaseLazyFragment;

/**
 * 交易模块的懒加载 Fragment（如 ViewPager 的页）：布局取 getContentLayoutId()，第一次对用户可见时调
 * onFirstUserVisible，之后再可见、不可见时调 onUserVisible、onUserInvisible。
 */
public abstract class TradeBaseLazyFragment extends BaseLazyFragment {
    protected Context mContext;

    public abstract int getContentLayoutId();

    @Override
    public int getLayoutId() {
        return getContentLayoutId();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // mContext is set only here, so it stays null until the fragment is attached.
        mContext = context;
    }
}
