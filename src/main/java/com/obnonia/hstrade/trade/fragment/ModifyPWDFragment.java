/*
 * Lets the user change a trade password. initData fetches the app singleton, reads the trade type
 * and list key from arguments, creates the presenters and requests two key-value lists: one under
 * the passed key and one for the six-digit rule. onTypeListLoaded fills the password-type choices
 * and, for the rule list, can limit the new-password fields to six numeric characters. Tapping
 * commit runs local checks in order and compares the old password with the one held in the app's
 * account info. It then sends the change through trade0110Presenter, and success clears the
 * inputs.
 */
package com.obnonia.hstrade.trade.fragment;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.bean.SheetItem;
import com.obnonia.hstrade.common.widget.SingleChoiceIosDialog;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.bean.TradePwdBean;
import com.obnonia.hstrade.trade.presenter.Trade0110Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.StockKeyValuePresenter;
import com.obnonia.hstrade.trade.stocktrade.common.view.IStockKeyValueView;
import com.obnonia.hstrade.trade.view.ITrade0110View;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe : 修改密码Fragment
 */

public class ModifyPWDFragment extends com.obnonia.hstrade.base.TradeBaseFragment
        implements ITrade0110View, IStockKeyValueView{


    @BindView(R.id.et_previous_psw)
    EditText mEtPreviousPsw;
    @BindView(R.id.et_new_psw)
    EditText mEtNewPsw;
    @BindView(R.id.et_psw_confirm)
    EditText mEtPswConfirm;
    @BindView(R.id.tv_psw_type)
    TextView pswTypeTextView;

    /**
     * Key for the password-type list request, taken from arguments.
     */
    private String funIdName;
    /**
     * Starts as the first loaded type and changes when the user picks from the dialog; it stays
     * null if no type list arrives.
     */
    private String selectedPwdType;//密码类型
    /**
     * "trade_query_rzrq" or "trade_query_stock" selects which stored account password the old
     * input is checked against.
     */
    private String tradeType;
    private List<TradeListBean> tradeList;
    private Trade0110Presenter trade0110Presenter;

    private StockKeyValuePresenter stockKeyValuePresenter;
    private QlMobileApp app ;

    private void  showMessage(String message){
        showTipDialog(getContext(), "提示", message);
    }

    /**
     * Only the first failing check shows a message, and nothing is sent unless all checks pass.
     */
    private void validateAndSubmit() {
        if (TextUtils.isEmpty(mEtPreviousPsw.getText().toString())) {
            showMessage("请输入原交易密码");
            return;
        }
        if (TextUtils.isEmpty(mEtNewPsw.getText().toString())) {
            showMessage("请输入新交易密码");
            return;
        }
        if (TextUtils.isEmpty(mEtPswConfirm.getText().toString())) {
            showMessage("请输入确认密码");
            return;
        }
        if (!mEtNewPsw.getText().toString().equals(mEtPswConfirm.getText().toString())) {
            showMessage("新交易密码和确认密码不一致");
            return;
        }
        // Any other tradeType, including null, leaves passwd empty. Because an empty old password
        // was already rejected above, the comparison then always fails and submission is blocked.
        String passwd ="";
        if ("trade_query_rzrq".equals(tradeType)){
            passwd = app.rzrqAccountInfo.account.password;
        }else if ("trade_query_stock".equals(tradeType)){
            passwd = app.stockAccountInfo.account.password;
        }
        if (!TextUtils.equals(mEtPreviousPsw.getText().toString(), passwd)){
            showMessage("请输入正确的原始交易密码");
            return;
        }

        submitModify();
    }

    /**
     * Runs after a successful change and empties all three fields.
     */
    private void clearInputs() {
        mEtPreviousPsw.setText("");
        mEtNewPsw.setText("");
        mEtPswConfirm.setText("");
        mEtPswConfirm.clearFocus();
    }

    /**
     * Either string stays null when the bundle lacks it.
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle!=null){
            tradeType = bundle.getString("trade_type");
            funIdName = bundle.getString("fun_id_name");
        }
    }

    private void showPwdTypeDialog() {//显示密码选择框
        // Does nothing until a password-type list has loaded; initData starts the list empty.
        if (tradeList == null || tradeList.size() == 0){//密码类型集合
            return;
        }
        final SingleChoiceIosDialog singleChoiceIosDialog = new SingleChoiceIosDialog(getContext());
        // Items are added in tradeList order, so the clicked position indexes the same bean in
        // tradeList.
        List<SheetItem> sheetItemList = new ArrayList<>();
        for (int i = 0; i < tradeList.size(); i++) {//控制对话框显示的类型个数
            sheetItemList.add(new SheetItem(tradeList.get(i).name));//控制显示密码的类型
        }
        singleChoiceIosDialog.initView();
        singleChoiceIosDialog.setTitle("密码类型");
        singleChoiceIosDialog.setItems(sheetItemList, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int position, SheetItem item) {
                //下拉框选项的监听事件
                selectedPwdType = tradeList.get(position).value;//获取selectedPwdType
                // The label shows the chosen name, while the request uses its value.
                pswTypeTextView.setText(tradeList.get(position).name);
            }
        });
        singleChoiceIosDialog.show();
    }
    /**
     * The stored keys match those read by readArguments.
     */
    public static ModifyPWDFragment newInstance(String tradeType, String funIdName) {
        ModifyPWDFragment fragment = new ModifyPWDFragment();
        Bundle bundle = new Bundle();
        bundle.putString("trade_type", tradeType);
        bundle.putString("fun_id_name", funIdName);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * passwordType is null when no type list arrived, since selectedPwdType is only set in
     * onTypeListLoaded and in the dialog.
     */
    private void submitModify() {//提交修改密码请求
        TradePwdBean tradePwdBean = new TradePwdBean();
        tradePwdBean.oldPassword = mEtPreviousPsw.getText().toString();
        tradePwdBean.newPassword = mEtNewPsw.getText().toString();
        tradePwdBean.passwordType = selectedPwdType;
        trade0110Presenter.modifyPassword(tradeType,tradePwdBean);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_modify_psw;
    }

    @Override
    protected void initData() {
        app = QlMobileApp.getInstance();
        readArguments();
        // Starts empty so that showPwdTypeDialog can check the size before any list arrives.
        tradeList = new ArrayList<>();

        stockKeyValuePresenter = new StockKeyValuePresenter(this);
        trade0110Presenter = new Trade0110Presenter(this);
        // Both results come back to onTypeListLoaded, where they are told apart by functionName.
        stockKeyValuePresenter.loadKeyValues(funIdName);
        stockKeyValuePresenter.loadKeyValues("密码只能是6位数字_新密码不能带有字母");
    }

    @Override
    public void onModifySuccess(OrderAnserBean bean) {
        showTipDialog(getContext(), "提示", "修改成功");
        clearInputs();
    }

    @Override
    public void onModifyError(String error) {
        // Error text from the presenter is shown as it is.
        showTipDialog(getContext(), "提示", error);
    }

    @OnClick({ R.id.btn_commit, R.id.tv_psw_type })
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_commit) {
            //提交按钮
            validateAndSubmit();
        } else if (id == R.id.tv_psw_type) {
            //密码类型 按钮
            showPwdTypeDialog();
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        if (trade0110Presenter != null) {
            trade0110Presenter.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            // Paired with stop in onPause; the presenter is only started while the fragment is
            // visible.
            trade0110Presenter.start();
        }
    }
    @Override
    public void onTypeListLoaded(List<TradeListBean> list, String functionName) {
        // A list reported under "修改密码类型" replaces the choices and selects its first value; an
        // empty list keeps the previous choices and selection.
        if (functionName.equals("修改密码类型")) {//根据functionName展示内容
            if (list.size() > 0) {
                tradeList = list;//获取密码类型的类型集合
                selectedPwdType = tradeList.get(0).value;//获得第一个类型
            }
        }else if (functionName.equals("密码只能是6位数字_新密码不能带有字母")){//修改密码只能是6位数字
            //修改新密码和确认密码的输入属性
            if (list.size()>0&&list.get(0).value.equals("1")){
                // A first value of "1" switches both the new and confirm fields to numeric
                // password input capped at 6 characters; the old-password field is left as it was.
                mEtNewPsw.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mEtNewPsw.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                mEtPswConfirm.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                mEtPswConfirm.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            }
        }
    }

}
