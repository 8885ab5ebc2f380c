/*
 * Base for login fragments, holding the chosen account, the account list and a closing flag that
 * host activities set while they shut down; toasts are short Toasts.
 */
package com.obnonia.hstrade.trade.login;

import android.content.Context;
import android.widget.Toast;

import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.trade.bean.LoginAccountBean;

import java.util.List;

public abstract class LoginBaseFragment extends TradeBaseFragment {
    protected LoginAccountBean selectedAccount;
    protected List<LoginAccountBean> accountList;
    /** 所在页面正在关闭：不再登录。 */
    protected boolean closing;

    /**
     * The host activities call this with true from their back handling, just before finishing.
     */
    public void setClosing(boolean closing) {
        this.closing = closing;
    }

    /**
     * 基类中默认的提示
     */
    @Override
    protected void showToast(Context context, String toastMsg) {
        Toast.makeText(context, toastMsg, Toast.LENGTH_SHORT).show();
    }
}
