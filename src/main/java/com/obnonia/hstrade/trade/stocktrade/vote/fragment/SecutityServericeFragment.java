/*
 * Password-service page: the user picks a stock holder account, a security code and an operation,
 * then submits an activation-code request through Trade0113Presenter. initData keeps holders of
 * markets 1, 2 and 5, and the marketType field decides which codes are offered. A chain of
 * TextWatchers links the views: the account text sets the code, the code sets the code name, the
 * name sets the operation, and the operation fills or clears the activation code.
 * validateAndSubmit checks the fields, showConfirmDialog asks the user to confirm, submitVote
 * builds the VoteBean, and both presenter callbacks reset the form to the first account.
 */
package com.obnonia.hstrade.trade.stocktrade.vote.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.bean.SheetItem;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.widget.SingleChoiceIosDialog;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.rzrqtrade.bean.VoteBean;
import com.obnonia.hstrade.trade.stocktrade.vote.presenter.Trade0113Presenter;
import com.obnonia.hstrade.trade.stocktrade.vote.view.ITrade0113View;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.gallenor.base.utils.STD;

import java.util.ArrayList;
import java.util.List;

/**
 *@note 描述: 安全的账户服务
 *
 *
 */
public class SecutityServericeFragment extends TradeBaseFragment implements ITrade0113View{
    /**
     * Created in initData, so it is still null before then; onPause and the hide branch of
     * onHiddenChanged check for that.
     */
    private Trade0113Presenter presenter = null;

    @BindView(R.id.et_opt_smdm)
    EditText mEtActivationCode;
    @BindView(R.id.tv_codename)
    TextView mTvCodeName;
    @BindView(R.id.tv_password_operation)
    TextView mTvPasswordOperation;
    @BindView(R.id.tv_gzdh)
    TextView mTvGdzh;
    @BindView(R.id.tv_zqdm)
    TextView mTvZqdm;

    /**
     * Market of the account shown in mTvGdzh. It is written by getAccountLabel and by the account
     * dialog, and 0 (no account) leaves the code field blank.
     */
    private int marketType = 0;
    /**
     * Filtered copy of the app's holders, in their original order, so dialog positions,
     * accountIndex and getAccountLabel indexes all refer to the same entry.
     */
    private List<AccountInfo.StockHolderInfo> stockHolders;
    private QlMobileApp app;
    /**
     * Shared by the account-text watcher and the tv_zqdm click; each clears it and refills it for
     * the current marketType before use.
     */
    private List<SheetItem> codeItems;
    /**
     * Starts at 0, so initData shows the first kept holder.
     */
    private int accountIndex;
    private int codeIndex;
    private int operationIndex;
    public static SecutityServericeFragment newInstance(int tradeType) {
        SecutityServericeFragment fragment = new SecutityServericeFragment();
        Bundle args = new Bundle();
        args.putInt("tradeType", tradeType);

        fragment.setArguments(args);
        return fragment;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_secutity_serverice;
    }

    @Override
    protected void initData() {
        codeItems = new ArrayList<>();
        app = QlMobileApp.getInstance();
        presenter = new Trade0113Presenter(this);
        stockHolders = new ArrayList<>();
        if (app.stockAccountInfo.stockHolders.size() > 0) {
            for (int i = 0; i < app.stockAccountInfo.stockHolders.size(); i++) {
                // 只保留市场 1、2、5 的股东账户
                if (app.stockAccountInfo.stockHolders.get(i).market == 1 || app.stockAccountInfo.stockHolders.get(i).market == 2 || app.stockAccountInfo.stockHolders.get(i).market == 5){
                    AccountInfo.StockHolderInfo stockHolderInfo = app.stockAccountInfo.stockHolders.get(i);
                    stockHolders.add(stockHolderInfo);
                }
            }
        }

        // getAccountLabel sets marketType before the switch below reads it. For example, a first
        // holder in market 2 gives code 369991, then name 中登认证, then operation 中登激活. With no
        // holders, marketType stays 0 and both fields stay blank.
        mTvGdzh.setText(getAccountLabel(accountIndex));
        if (marketType == 1){
            mTvZqdm.setText("799991");
        }else if (marketType == 2){
            mTvZqdm.setText("369991");
        }else if (marketType == 5){
            mTvZqdm.setText("799991");
        }else {
            mTvZqdm.setText("");
        }
        String zqdm = mTvZqdm.getText().toString();
        if (TextUtils.equals("799988", zqdm) || TextUtils.equals("369999", zqdm) || TextUtils.equals("939988", zqdm)){
            mTvCodeName.setText("密码服务");
        }else if (TextUtils.equals("369991", zqdm) || TextUtils.equals("799991", zqdm)){
            mTvCodeName.setText("中登认证");
        }else {
            mTvCodeName.setText("");
        }
        // The watchers are added only after the first values are set directly above, so those
        // first values do not cascade; every later setText on these views runs the chain
        // synchronously.
        mTvGdzh.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs whenever the account text changes, including on reset and after a vote. It
                // reads marketType, so callers must update marketType before they change the text.
                // For example, a market 5 account sets code 939988 and offers 939988 and 799991.
                codeItems.clear();
                if (marketType == 1){
                    mTvZqdm.setText("799991");
                    SheetItem codetem = new SheetItem("799988");
                    SheetItem codetem2 = new SheetItem("799991");
                    codeItems.add(codetem2);
                    codeItems.add(codetem);
                }else if (marketType == 2){
                    mTvZqdm.setText("369991");
                    SheetItem codetem = new SheetItem("369991");
                    codeItems.add(codetem);
                    SheetItem codetem2 = new SheetItem("369999");
                    codeItems.add(codetem2);
                }else if (marketType == 5){
                    mTvZqdm.setText("939988");
                    SheetItem codetem = new SheetItem("939988");
                    codeItems.add(codetem);
                    SheetItem codetem2 = new SheetItem("799991");
                    codeItems.add(codetem2);
                }else {
                    mTvZqdm.setText("");
                }
            }
        });
        mTvZqdm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Codes 799988, 369999 and 939988 map to 密码服务, 369991 and 799991 map to 中登认证, and
                // any other code clears the name.
                String zqdm = s.toString();
                if (TextUtils.equals("799988", zqdm) || TextUtils.equals("369999", zqdm) || TextUtils.equals("939988", zqdm)){
                    mTvCodeName.setText("密码服务");
                }else if (TextUtils.equals("369991", zqdm) || TextUtils.equals("799991", zqdm)) {
                    mTvCodeName.setText("中登认证");
                } else {
                    mTvCodeName.setText("");
                }
            }
        });
        if (TextUtils.equals(mTvCodeName.getText().toString(), "中登认证")) {
            mTvPasswordOperation.setText("中登激活");
        } else {
            mTvPasswordOperation.setText("交易所激活");
        }
        mTvCodeName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each name change resets the operation to its default, dropping an operation the
                // user picked earlier.
                if (TextUtils.equals(mTvCodeName.getText().toString(), "中登认证")){
                    mTvPasswordOperation.setText("中登激活");
                }else {
                    mTvPasswordOperation.setText("交易所激活");
                }
            }
        });
        mTvPasswordOperation.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 交易所挂失/注销 needs no typed code: the field is filled with "2" and locked, so
                // validateAndSubmit's empty check passes. Any other operation clears and unlocks
                // the field.
                if (TextUtils.equals("交易所挂失/注销", mTvPasswordOperation.getText().toString())) {
                    mEtActivationCode.setText("2");
                    mEtActivationCode.setEnabled(false);
                } else {
                    mEtActivationCode.setText("");
                    mEtActivationCode.setEnabled(true);
                }
            }
        });
    }

    @OnClick({R.id.tv_gzdh, R.id.tv_zqdm, R.id.tv_password_operation,R.id.btn_sub_mr,R.id.btn_sub_mr2})
    public void onClick(View view){
        switch (view.getId()) {
            // 股东账号
            case R.id.tv_gzdh:
                showAccountDialog();
                break;
            case R.id.tv_zqdm:
                // Rebuilt on each click for the current market; for a market other than 1, 2 or 5,
                // the dialog gets an empty list.
                codeItems.clear();

                if (marketType == 1){
                    SheetItem codetem = new SheetItem("799988");
                    codeItems.add(codetem);
                    SheetItem codetem2 = new SheetItem("799991");
                    codeItems.add(codetem2);
                }else if (marketType == 2){
                    SheetItem codetem = new SheetItem("369991");
                    codeItems.add(codetem);
                    SheetItem codetem2 = new SheetItem("369999");
                    codeItems.add(codetem2);
                }else if (marketType == 5){
                    SheetItem codetem = new SheetItem("939988");
                    codeItems.add(codetem);
                    SheetItem codetem2 = new SheetItem("799991");
                    codeItems.add(codetem2);
                }
                showCodeDialog();
                break;
            case R.id.tv_password_operation:
                showOperationDialog();
                break;
            case R.id.btn_sub_mr://提交确认
                validateAndSubmit();
                break;
            case R.id.btn_sub_mr2://重置
                // Selecting holder 0 also sets marketType. The account watcher then writes a code
                // synchronously, and the explicit code set just below overwrites it. For market 1
                // the result is 799988 rather than the watcher's 799991.
                mTvGdzh.setText(getAccountLabel(0));
                if (marketType == 1){
                    mTvZqdm.setText("799988");
                }else if (marketType == 2){
                    mTvZqdm.setText("369991");
                }else if (marketType == 5){
                    mTvZqdm.setText("939988");
                }else {
                    mTvZqdm.setText("");
                }
                // The code watcher has already set the name; it is set again here directly, and
                // the operation follows from it.
                String zqdm = mTvZqdm.getText().toString();
                if (TextUtils.equals("799988", zqdm) || TextUtils.equals("369999", zqdm) || TextUtils.equals("939988", zqdm)){
                    mTvCodeName.setText("密码服务");
                }else if (TextUtils.equals("369991", zqdm) || TextUtils.equals("799991", zqdm)){
                    mTvCodeName.setText("中登认证");
                }else {
                    mTvCodeName.setText("");
                }
                if (TextUtils.equals(mTvCodeName.getText().toString(), "中登认证")){
                    mTvPasswordOperation.setText("中登激活");
                }else {
                    mTvPasswordOperation.setText("交易所激活");
                }

                // Cleared last. Both possible default operations also clear the field through the
                // operation watcher.
                mEtActivationCode.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // The presenter's start() is called whenever the page is shown, and its stop() when it is hidden.
        // Hiding also clears the typed activation code.
        super.onHiddenChanged(hidden);
        dispatchHiddenChanged(getChildFragmentManager().getFragments(), hidden);
        if (!hidden) {
            presenter.start();
        } else {
            mEtActivationCode.setText("");
            if (presenter != null) {
                presenter.stop();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * 检查数据
     */
    private void validateAndSubmit() {
        // Checks run in the order code, activation code, account; the first empty field shows a
        // tip and stops before any dialog.
        String zqdm = mTvZqdm.getText().toString();
        String smdm = mEtActivationCode.getText().toString();
        String gdzh = mTvGdzh.getText().toString();
        if (TextUtils.isEmpty(zqdm)) {
            showMessage("请选择证券代码！");
            return;
        }
        if (TextUtils.isEmpty(smdm)) {
            showMessage("请输入激活码！");
            return;
        }
        if (TextUtils.isEmpty(gdzh)) {
            showMessage("请选择股东账号！");
            return;
        }
        // 二次确认
        showConfirmDialog();
    }

    private void submitVote() {
        VoteBean voteBean = new VoteBean();
        // The label has the form "holderAccount:holderCode", so field 1 is the part after ':'. For
        // "acc:code" that gives "code", which is sent as holderAccount.
        voteBean.holderAccount = STD.splitField(mTvGdzh.getText().toString().trim(), 1,':');// 股东代码
        voteBean.stockCode = mTvZqdm.getText().toString();// 证券代码
        STD.splitField(mTvGdzh.getText().toString().trim(), 0,':');
        voteBean.market = marketType;// 交易市场
        // Business type is fixed at "168" for every operation on this page.
        voteBean.businessType = "168";
        voteBean.stockName = mTvCodeName.getText().toString();
        // The operation text picks voteMotion: 交易所激活 gives 1 with the typed code, 交易所挂失/注销 gives 2
        // with value "2", 中登激活 gives 3, and anything else, such as 中登重置, gives 4 with the typed
        // code.
        if (TextUtils.equals("交易所激活", mTvPasswordOperation.getText().toString())) {
            voteBean.voteMotion = "1";// 1-激活
            voteBean.voteValue = mEtActivationCode.getText().toString();
        } else if (TextUtils.equals("交易所挂失/注销", mTvPasswordOperation.getText().toString())) {
            voteBean.voteMotion = "2";// 2-挂失/注销
            voteBean.voteValue = "2";
        } else if (TextUtils.equals("中登激活", mTvPasswordOperation.getText().toString())) {
            voteBean.voteMotion = "3";// 3-中登激活
            voteBean.voteValue = mEtActivationCode.getText().toString();
        } else {
            voteBean.voteMotion = "4";// 4-重置密码
            voteBean.voteValue = mEtActivationCode.getText().toString();
        }
        // onPause and hiding call stop(), so the presenter is started again before it is given the
        // request.
        presenter.start();
        presenter.submit(voteBean);
    }


    /**
     * 展示委托确认对话框
     */
    private void showConfirmDialog() {
        // Summary built from the current view texts; the holder line shows only the part after
        // ':', the same value submitVote sends.
        List<String> content = new ArrayList<>();
        content.add("资金账号：" + app.stockAccountInfo.account.fundAccount);
        content.add("股东账户：" + STD.splitField(mTvGdzh.getText().toString().trim(), 1,':'));
        content.add("证券代码：" + mTvZqdm.getText().toString() + "(" + mTvCodeName.getText().toString() + ")");
        content.add("服务类型：" + mTvPasswordOperation.getText().toString());
        content.add("激活码：" + mEtActivationCode.getText().toString());
        content.add("");
        content.add("确认委托吗？");
        final DialogUtils dialog = new DialogUtils(getContext(), "密码服务", "", content, false);
        dialog.show();
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Confirming goes straight to submitVote; the result comes back through
                // onVoteSuccess or onVoteFailed.
                submitVote();
            }
        });
    }

    /**
     * 获取账户描述，并记录该账户的市场
     */
    private String getAccountLabel(int accountIndex) {
        // Returns "" and leaves marketType unchanged when the index is past the end, for example
        // when no holders were kept. Otherwise it returns "holderAccount:holderCode" and sets
        // marketType to that holder's market.
        if (stockHolders.size() > accountIndex) {
            marketType = stockHolders.get(accountIndex).market;
            return stockHolders.get(accountIndex).holderAccount + ":" + stockHolders.get(accountIndex).holderCode;
        }
        return "";
    }

    private void showAccountDialog() {
        final SingleChoiceIosDialog choiceDialog = new SingleChoiceIosDialog(getContext());
        List<SheetItem> accountItems = new ArrayList<>();

        // Each getAccountLabel call also overwrites marketType, so after this loop it is set back
        // to the shown account's market until an item is picked.
        int shownMarket = marketType;
        for (int i = 0; i < stockHolders.size(); i++) {
            SheetItem item = new SheetItem(getAccountLabel(i));
            // The market is kept as text on each item so the click handler can restore it without
            // the index.
            item.value = String.valueOf(stockHolders.get(i).market);
            accountItems.add(item);
        }
        marketType = shownMarket;

        choiceDialog.initView();
        choiceDialog.setTitle("选择账户");
        choiceDialog.setItems(accountItems, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int which, SheetItem sheetItem) {
                // marketType is set before the text because setting the text runs the account
                // watcher, which reads marketType to choose codes.
                marketType = Integer.parseInt(sheetItem.value);
                mTvGdzh.setText(sheetItem.name);
                accountIndex = which;
            }
        });

        choiceDialog.show();
    }

    private void showOperationDialog() {
        final SingleChoiceIosDialog choiceDialog = new SingleChoiceIosDialog(getContext());
        List<SheetItem> items = new ArrayList<>();

        // Operations offered depend on the current code name: 中登 operations for 中登认证, exchange
        // operations for anything else.
        if (TextUtils.equals(mTvCodeName.getText().toString(), "中登认证")) {
            items.add(new SheetItem("中登激活"));
            items.add(new SheetItem("中登重置"));
        } else {
            items.add(new SheetItem("交易所激活"));
            items.add(new SheetItem("交易所挂失/注销"));
        }

        choiceDialog.initView();
        choiceDialog.setTitle("选择操作类型");
        choiceDialog.setItems(items, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int which, SheetItem sheetItem) {
                mTvPasswordOperation.setText(sheetItem.name);
                operationIndex = which;
            }
        });

        choiceDialog.show();
    }

    private void showCodeDialog() {
        final SingleChoiceIosDialog choiceDialog = new SingleChoiceIosDialog(getContext());

        choiceDialog.initView();
        choiceDialog.setTitle("选择证券代码");
        choiceDialog.setItems(codeItems, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int which, SheetItem sheetItem) {
                // Setting the code runs the name watcher, which in turn resets the operation and
                // the activation code.
                mTvZqdm.setText(sheetItem.name);
                codeIndex = which;
            }
        });

        choiceDialog.show();
    }

    /**
     * 显示提示信息
     *
     * @param message
     */
    private void showMessage(String message) {
        showTipDialog(getContext(), "提示", message);
    }

    @Override
    public void onVoteSuccess(String voteSuccessNum) {
        // Shows the returned contract number, then resets the form the same way the reset button
        // does.
        showMessage("委托成功，合约号为：" + voteSuccessNum);
        mTvGdzh.setText(getAccountLabel(0));
        if (marketType == 1){
            mTvZqdm.setText("799988");
        }else if (marketType == 2){
            mTvZqdm.setText("369991");
        }else if (marketType == 5){
            mTvZqdm.setText("939988");
        }else {
            mTvZqdm.setText("");
        }
        String zqdm = mTvZqdm.getText().toString();
        // Here only 369991 maps to 中登认证; 799991 cannot arise because this method sets only 799988,
        // 369991, 939988 or "".
        if (TextUtils.equals("799988", zqdm) || TextUtils.equals("369999", zqdm) || TextUtils.equals("939988", zqdm)){
            mTvCodeName.setText("密码服务");
        }else if (TextUtils.equals("369991", zqdm)){
            mTvCodeName.setText("中登认证");
        }else {
            mTvCodeName.setText("");
        }

        mTvPasswordOperation.setText(TextUtils.equals(mTvCodeName.getText().toString(), "中登认证") ? "中登激活" : "交易所激活");
        mEtActivationCode.setText("");
    }

    @Override
    public void onVoteFailed(String errorMsg) {
        // On failure the server message is shown and the form is reset to the first account, the
        // same way as after a success.
        showMessage(errorMsg);
        mTvGdzh.setText(getAccountLabel(0));
        if (marketType == 1){
            mTvZqdm.setText("799988");
        }else if (marketType == 2){
            mTvZqdm.setText("369991");
        }else if (marketType == 5){
            mTvZqdm.setText("939988");
        }else {
            mTvZqdm.setText("");
        }
        String zqdm = mTvZqdm.getText().toString();
        if (TextUtils.equals("799988", zqdm) || TextUtils.equals("369999", zqdm) || TextUtils.equals("939988", zqdm)){
            mTvCodeName.setText("密码服务");
        }else if (TextUtils.equals("369991", zqdm)){
            mTvCodeName.setText("中登认证");
        }else {
            mTvCodeName.setText("");
        }

        mTvPasswordOperation.setText(TextUtils.equals(mTvCodeName.getText().toString(), "中登认证") ? "中登激活" : "交易所激活");
        mEtActivationCode.setText("");
    }
}
