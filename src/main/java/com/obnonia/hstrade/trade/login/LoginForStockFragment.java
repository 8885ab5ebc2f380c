/*
 * Stock login page that validates the typed account and password, then hands the attempt to a
 * LoginPresenter. The presenter is created in initData and stopped in onDestroyView, and it calls
 * back through QLLoginView to read input, toggle progress and report the outcome. Success only
 * clears the password, leaving navigation to LoginEvent listeners. Subclasses change the
 * connection and the account kind by overriding getTradeType and createAccount.
 */
package com.obnonia.hstrade.trade.login;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallenor.trade.R;
import com.gallenor.trade.R2;
import com.obnonia.hstrade.trade.activity.AccountManageActivity;
import com.obnonia.hstrade.trade.bean.LoginAccountBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 股票交易登录页：资金账号（可从存下的账户中选）与交易密码，登录成功由 LoginPresenter 发 LoginEvent(2)。
 */
public class LoginForStockFragment extends LoginBaseFragment implements QLLoginView {
    @BindView(R2.id.tv_account_type)
    TextView tvAccountType;
    @BindView(R2.id.et_account)
    EditText etAccount;
    @BindView(R2.id.et_password)
    EditText etPassword;

    private LoginPresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_login_stock;
    }

    /** 登录的连接：1 股票，3 融资融券。 */
    protected int getTradeType() {
        return 1;
    }

    /** 账号种类：资金账号。 */
    protected LoginAccountBean createAccount() {
        LoginAccountBean bean = new LoginAccountBean();
        bean.accountName = "资金账号";
        bean.accountIndex = 0;
        bean.accountType = 1;
        return bean;
    }

    @Override
    protected void initData() {
        // The page offers a single account kind, the one createAccount returns, and setAccountList
        // selects it.
        accountList = new ArrayList<>();
        accountList.add(createAccount());
        setAccountList(accountList);
        presenter = new LoginPresenter(this);
        presenter.start();
    }

    @Override
    public void onDestroyView() {
        // Stopping the presenter pairs with start in initData. Dismissing the progress dialog here
        // means an unfinished login leaves no dialog behind.
        presenter.stop();
        dismissProgressDialog();
        super.onDestroyView();
    }

    @OnClick(R2.id.btn_login)
    void onLoginClick() {
        // Checks run in order and stop at the first failure. An empty account shows the prompt
        // followed by the selected kind's name, then an empty password is checked, and the login
        // runs only when closing is not set.
        if (TextUtils.isEmpty(etAccount.getText())) {
            showToast(mContext, "请输入" + selectedAccount.accountName);
        } else if (TextUtils.isEmpty(etPassword.getText())) {
            showToast(mContext, "请输入交易密码");
        } else if (!closing) {
            // prepareLogin must come before requestLogin, because the presenter's replies read the
            // account and password it captures.
            presenter.prepareLogin();
            presenter.requestLogin(selectedAccount, "5330", getTradeType());
        }
    }

    /** 股票登录页点账号种类：从存下的账户中选一个（账户选择页返回 577）。 */
    @OnClick(R2.id.tv_account_type)
    void onAccountTypeClick() {
        // Only the stock connection opens the account picker; a subclass returning another type
        // makes this tap a no-op.
        if (getTradeType() == 1) {
            startActivityForResult(new Intent(mContext, AccountManageActivity.class).putExtra("from_which_page_account", 14), 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 577 fills the account field, whatever the request code. For that result
        // the picker must return an intent, because data is read directly.
        if (resultCode == 577) {
            etAccount.setText(data.getStringExtra("account_gp_zjzh"));
        }
    }

    @Override
    public void showTip(String tip, int id) {
        showToast(mContext, tip);
    }

    @Override
    public void onLoginFailed(String error) {
        showToast(mContext, error);
    }

    @Override
    public void onLoginSuccess() {
        resetInput();
    }

    @Override
    public void openPage(Intent intent) {
        startActivity(intent);
    }

    @Override
    public void showDialog(String title, int styleId, List<SuitableButton> buttons) {
        // Styles and buttons are ignored; only the title is shown, with empty content.
        showTipDialog(mContext, title, "");
    }

    @Override
    public void showAlert(String title, String content) {
        showTipDialog(mContext, title, content);
    }

    @Override
    public void showError(String error) {
        showTipDialog(mContext, "提示", error);
    }

    @Override
    public TradeLoginBean getLoginBean() {
        TradeLoginBean bean = new TradeLoginBean();
        // The account is trimmed, but the password is sent exactly as typed. So " 123 " becomes
        // account "123", while spaces in a password are kept.
        bean.account = etAccount.getText().toString().trim();
        bean.password = etPassword.getText().toString();
        return bean;
    }

    @Override
    public void resetInput() {
        etPassword.setText("");
    }

    @Override
    public void refreshAccounts() {
        tvAccountType.setText(selectedAccount.accountName);
    }

    @Override
    public void setAccountList(List<LoginAccountBean> list) {
        // Requires a non-empty list: the first entry becomes the selected kind, and its name is
        // shown at once.
        accountList = list;
        selectedAccount = list.get(0);
        refreshAccounts();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }

    @Override
    public void showLoading() {
        showProgressDialog(mContext, "正在登录…");
    }
}
