/*
 * Broker 50's risk-assessment page. It keeps all of FxcpSpecialFragment's behaviour and only adds
 * the islogin_fxcp argument, which marks an assessment started at login.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import android.os.Bundle;

/**
 * 券商 50 的风险测评页：与 FxcpSpecialFragment 同一份问卷（0124/0125/0122）；参数另带登录时测评的标志
 * （islogin_fxcp），功能页再放入 isOpenAI。
 */
public class FxcpFragment extends FxcpSpecialFragment {

    public static FxcpFragment newInstance(int tradeType, int fxcpLogin) {
        FxcpFragment fragment = new FxcpFragment();
        Bundle args = new Bundle();
        args.putInt("tradeType", tradeType);
        // Stored under islogin_fxcp alongside tradeType. The isOpenAI argument is put in later by
        // the function page, not here.
        args.putInt("islogin_fxcp", fxcpLogin);
        fragment.setArguments(args);
        return fragment;
    }
}
