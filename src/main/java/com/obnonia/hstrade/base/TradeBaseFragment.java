/*
 * Extends BaseFragment for trade pages with dialog, toast and keyboard helpers and an occupation
 * lookup. On every attach it rebuilds two parallel lists, names and codes, from the
 * configuration's "职业" function list, so index i in one matches index i in the other. The lookup
 * methods translate between codes, names and list positions through that shared index.
 * QlMobileApp.init must have run before attach, since the lists come from its configManager.
 */
package com.obnonia.hstrade.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.gallenor.base.utils.ProgressDialogUtils;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.trade.bean.TradeListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易页面的 Fragment 基类：提示框、进度框与提示文字；职业（客户资料字段 164）的名称与代码，取自交易配置的
 * 键值表 "职业"。
 */
public abstract class TradeBaseFragment extends BaseFragment {
    /** 最近一个提示框（showTipDialog）。 */
    protected DialogUtils mTipDialog;
    private ProgressDialogUtils progressDialog;
    /** 价格、数量键盘弹出时所依的视图（页面的根视图）。 */
    protected View keyboardParent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps the root view that BaseFragment inflated, so keyboards can attach to it.
        keyboardParent = super.onCreateView(inflater, container, savedInstanceState);
        return keyboardParent;
    }
    /** 职业名称，与 occupationCodes 一一对应。 */
    protected List<String> occupationNames = new ArrayList<>();
    private final List<String> occupationCodes = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Cleared first, so re-attaching does not append a second copy of every entry.
        occupationNames.clear();
        occupationCodes.clear();
        for (TradeListBean item : QlMobileApp.getInstance().configManager.getFuncList("职业")) {
            occupationNames.add(item.name);
            occupationCodes.add(item.value);
        }
    }

    /** 职业代码在列表中的位置；不认识的代码为 0。 */
    public int getOccupationPosition(String code) {
        // indexOf gives -1 for unknown or null codes, which max turns into 0, the first entry.
        return Math.max(0, occupationCodes.indexOf(code));
    }

    public String getOccupationName(int position) {
        // position must be within the list, or get throws IndexOutOfBoundsException.
        return occupationNames.get(position);
    }

    /** 职业名称的代码；不认识时为 ""。 */
    public String getOccupationCode(String name) {
        int position = occupationNames.indexOf(name);
        return position < 0 ? "" : occupationCodes.get(position);
    }

    /** 服务器给的职业（代码或名称）记为代码；都不是时为 ""。 */
    public String parseOccupation(String value) {
        // Codes win over names: with codes ["01","02"] and names ["X","Y"], "01" stays "01", "Y"
        // becomes "02", and anything else becomes "".
        return occupationCodes.contains(value) ? value : getOccupationCode(value);
    }

    /** 显示用：职业代码换成名称，其他原样。 */
    public String formatValue(String value) {
        int position = occupationCodes.indexOf(value);
        // With the same lists, "02" is shown as "Y", while "abc" is returned unchanged.
        return position < 0 ? value : occupationNames.get(position);
    }

    /** 只有确定键的提示框，同时只留一个。 */
    public void showTipDialog(Context context, String title, String msg) {
        mTipDialog = DialogUtils.showTip(mTipDialog, context, title, msg);
    }

    public void showProgressDialog(Context context, String msg) {
        progressDialog = ProgressDialogUtils.replace(progressDialog, context, msg);
    }

    public void dismissProgressDialog() {
        ProgressDialogUtils.close(progressDialog);
        progressDialog = null;
    }

    /** 页面切换页签之前。 */
    protected void onSwitchFragment() {
    }

    protected void showToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** 页面显示或隐藏时告诉它的子页面（如下半部的列表），它们随之开始或停止收应答。 */
    protected void dispatchHiddenChanged(List<Fragment> fragments, boolean hidden) {
        for (Fragment fragment : fragments) {
            // Calls the hook directly rather than through a fragment transaction, so only the
            // children's own onHiddenChanged logic runs.
            fragment.onHiddenChanged(hidden);
        }
    }

    protected void hideSoftKeyboard() {
        // mActivity is null before attach, in which case nothing is hidden.
        View focus = mActivity == null ? null : mActivity.getCurrentFocus();
        if (focus != null) {
            inputMethodManager().hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected void showSoftKeyboard(EditText edit) {
        // Focus is requested first, so the input method targets this field.
        edit.requestFocus();
        inputMethodManager().showSoftInput(edit, InputMethodManager.SHOW_IMPLICIT);
    }

    private InputMethodManager inputMethodManager() {
        return (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
