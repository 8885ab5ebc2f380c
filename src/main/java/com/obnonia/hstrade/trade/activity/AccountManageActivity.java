/*
 * Shows the stock accounts saved in preferences and hands the one the user picks back to the
 * calling screen. initData binds clicks, reads the "from_which_page_account" extra into fromPage
 * to choose which sections are visible, and creates the lists. Every onResume then runs
 * loadStockAccounts, which reads "GP_Account" keys through AccountTool, collects each account with
 * its share codes through addAccount, and feeds the lists to an ELsitViewAdapter. A group tap
 * returns the account code through finishWithAccount with result 577. When fromPage is 11 the list
 * stays empty and taps are consumed without effect.
 */
package com.obnonia.hstrade.trade.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.google.gson.Gson;
import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.common.utils.AccountSPUtils;
import com.obnonia.hstrade.common.utils.AccountTool;
import com.obnonia.hstrade.common.widget.CustomExpandableListView;
import com.obnonia.hstrade.trade.adapter.ELsitViewAdapter;
import com.obnonia.hstrade.trade.bean.Account;
import com.obnonia.hstrade.trade.bean.Shares;
import com.obnonia.hstrade.trade.presenter.AccountManagerPresenter;
import com.obnonia.hstrade.trade.view.ILoginManagerView;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.ArrayList;
import java.util.List;

public class AccountManageActivity extends TradeBaseActivity implements View.OnClickListener, ILoginManagerView {

    @BindView(R2.id.tv_back)
    ImageView mTvBack;
    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @BindView(R2.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R2.id.iv_search)
    ImageView ivSearch;
    @BindView(R2.id.ll_option_block)
    LinearLayout mLlOptionBlock;
    @BindView(R2.id.elv_option)
    CustomExpandableListView mElvOption;
    @BindView(R2.id.ll_option)
    LinearLayout mLlOption;
    @BindView(R2.id.ll_stock_block)
    LinearLayout mLlStockBlock;
    @BindView(R2.id.elv_stock)
    CustomExpandableListView mElvStock;
    @BindView(R2.id.ll_stock)
    LinearLayout mLlStock;
    @BindView(R2.id.ll_rzrq_block)
    LinearLayout mLlRzrqBlock;
    @BindView(R2.id.elv_rzrq)
    CustomExpandableListView mElvRzrq;
    @BindView(R2.id.ll_rzrq)
    LinearLayout mLlRzrq;
    @BindView(R2.id.tv_option_account_add)
    TextView mTvOptionAccountAdd;
    @BindView(R2.id.tv_option_account_delete)
    TextView mTvOptionAccountDelete;
    @BindView(R2.id.tv_stock_account_add)
    TextView mTvStockAccountAdd;
    @BindView(R2.id.tv_stock_account_delete)
    TextView mTvStockAccountDelete;
    @BindView(R2.id.tv_rzrq_account_add)
    TextView mTvRzrqAccountAdd;
    @BindView(R2.id.tv_rzrq_account_delete)
    TextView mTvRzrqAccountDelete;

    private List<String> accountKeys; //股票账户的key的列表
    private List<Account> stockAccounts, otherAccounts;
    private List<List<String>> stockShares, otherShares;
    /**
     * -1 when the extra is missing; 11 blocks both adding accounts and acting on taps, 0, 14 and
     * 15 choose section visibility.
     */
    private int fromPage = -1;
    public Gson gson = new Gson();
    /**
     * Reused as scratch while loading, so after loadStockAccounts it holds the last account read.
     */
    Account account = new Account();
    /**
     * 用户偏好数据储存类
     */
    public AccountSPUtils spUtils;

    private AccountManagerPresenter managerPresenter = null;


    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_account_manage;
    }

    @Override
    protected void initData() {

        bindClickListeners();
        applyPageVisibility();

        managerPresenter = new AccountManagerPresenter();

        mTvTitle.setText("账户选择");
        otherAccounts = new ArrayList<>();
        otherShares = new ArrayList<>();
        stockAccounts = new ArrayList<>();
        stockShares = new ArrayList<>();
        spUtils = AccountSPUtils.getInstance();
    }


    @Override
    protected void showToast(String message) {

        Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
    }


    /**
     * Only tv_back is acted on; taps on the add and delete views reach here and do nothing.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            finish();
        }

    }

    /**
     * isOptionAccount chooses between the other and stock list pairs; loadStockAccounts always
     * passes false. An account and its shares are added together, so index i in an account list
     * matches index i in its shares list, which the adapter receives side by side.
     */
    private void addAccount(Account account, List<String> accountShares, boolean isOptionAccount) {
        boolean addThisAccount = fromPage != 11;

        if (addThisAccount) {
            if (isOptionAccount) {
                otherAccounts.add(account);
                otherShares.add(accountShares);
            } else {
                stockAccounts.add(account);
                stockShares.add(accountShares);
            }
        }
    }

    /**
     * 返回并传递所选的资金账号
     **/
    private void finishWithAccount(String account) {
        Intent intent = new Intent();
        // The caller gets "from_which_page" 3 and the account code under "account_gp_zjzh", and
        // must check result code 577 to read them.
        intent.putExtra("from_which_page", 3);
        intent.putExtra("account_gp_zjzh", account);
        setResult(577, intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume picks up accounts stored while this screen was in the
        // background.
        loadStockAccounts();

    }

    private void loadStockAccounts() {
        // Returns early if initData has not yet created the lists.
        if (stockAccounts == null || stockShares == null) {
            return;
        }
        // Cleared first so repeated resumes rebuild the lists instead of appending duplicates.
        stockAccounts.clear();
        stockShares.clear();
        accountKeys = new ArrayList<>();

        // Counts down from COUNTGP + 1 to 0, so higher-numbered keys come first; with COUNTGP 2
        // the keys tried are GP_Account3, GP_Account2, GP_Account1, GP_Account0, and group 0 is
        // the highest-numbered key that holds an account.
        for (int i = appConfig.COUNTGP + 1; i >= 0; i--) {
            // Keys with no stored account are skipped and do not appear in accountKeys.
            if(AccountTool.getAccount(gson, spUtils, "GP_Account" + i)!=null){
                account = AccountTool.getAccount(gson, spUtils, "GP_Account" + i);
                accountKeys.add("GP_Account" + i);
                if (account != null) {
                    List<String> shares = new ArrayList<>();
                    // Only the code of each share is kept for display.
                    for (Shares shareInfo : account.shares) {
                        shares.add(shareInfo.code);
                    }
                    addAccount(account, shares, false);
                }
            }

        }

        mElvStock.setAdapter(new ELsitViewAdapter(mContext, stockAccounts, stockShares, appConfig.isTradeStockLogin, 1));
        mElvStock.setGroupIndicator(null);
        mElvStock.setDivider(null);
        // When a stock login is active, the first group (the highest-numbered stored account) is
        // shown expanded.
        if (appConfig.isTradeStockLogin) {
            mElvStock.expandGroup(0);
        }

        mElvStock.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the tap, so in page 11 groups neither expand nor return
                // an account.
                if (fromPage == 11)
                    return true;

                // With COUNTGP 0 no account is returned; otherwise group 0 while logged in only
                // shows a toast, and every other group returns its account code.
                if (appConfig.COUNTGP != 0) {
                    if (groupPosition == 0) {
                        if (appConfig.isTradeStockLogin) {
                            showToast("该账号已登陆");
                        } else {
                            finishWithAccount(stockAccounts.get(groupPosition).accountCode);
                        }
                    } else {
                        finishWithAccount(stockAccounts.get(groupPosition).accountCode);

                    }
                }

                // Consuming the tap stops the list from expanding or collapsing the group.
                return true;
            }
        });

    }


    private void applyPageVisibility() {
        mTvBack.setVisibility(View.VISIBLE);
        // Case 0 shows all three lists; 15 keeps only the rzrq block and 14 only the stock block,
        // hiding every list; any other value leaves the layout's own visibility.
        fromPage = getIntent().getIntExtra("from_which_page_account", -1);
        switch (fromPage) {
            case 0:
                mLlOption.setVisibility(View.VISIBLE);
                mLlStock.setVisibility(View.VISIBLE);
                mLlRzrq.setVisibility(View.VISIBLE);
                break;
            case 15:
                mLlOptionBlock.setVisibility(View.GONE);
                mLlStockBlock.setVisibility(View.GONE);
                mLlRzrqBlock.setVisibility(View.VISIBLE);
                mLlOption.setVisibility(View.GONE);
                mLlStock.setVisibility(View.GONE);
                mLlRzrq.setVisibility(View.GONE);
                break;
            case 14:
                mLlOptionBlock.setVisibility(View.GONE);
                mLlStockBlock.setVisibility(View.VISIBLE);
                mLlRzrqBlock.setVisibility(View.GONE);
                mLlOption.setVisibility(View.GONE);
                mLlStock.setVisibility(View.GONE);
                mLlRzrq.setVisibility(View.GONE);
                break;
        }

    }
    /**
     * Every add and delete view is routed to onClick, where only tv_back has an effect.
     */
    private void bindClickListeners() {
        mTvBack.setOnClickListener(this);
        mTvOptionAccountAdd.setOnClickListener(this);
        mTvOptionAccountDelete.setOnClickListener(this);
        mTvStockAccountAdd.setOnClickListener(this);
        mTvStockAccountDelete.setOnClickListener(this);
        mTvRzrqAccountAdd.setOnClickListener(this);
        mTvRzrqAccountDelete.setOnClickListener(this);

    }

}
