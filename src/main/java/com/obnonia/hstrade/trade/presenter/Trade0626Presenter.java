/*
 * Issues no request and only forwards replies on business type 2 for 6/38. Any code other than 102
 * reaches onOrderResult as an empty string, so an empty string means the check returned no
 * message.
 */
package com.obnonia.hstrade.trade.presenter;

import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.trade.view.ITrade0626View;

/**
 * 委托前的检查（0626，6/38）的应答：通过（100）时检查结果为空，不通过时为服务器的文字。
 */
public class Trade0626Presenter extends BasePresenter {
    private final ITrade0626View view;

    public Trade0626Presenter(ITrade0626View view) {
        this.view = view;
    }

    @Override
    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
        if (auxiliary == 2 && mainId == 6 && subId == 38) {
            view.onOrderResult(errorCode == 102 ? (String) response : "");
        }
    }
}
