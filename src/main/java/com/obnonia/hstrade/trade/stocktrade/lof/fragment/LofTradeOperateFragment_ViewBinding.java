package com.obnonia.hstrade.trade.stocktrade.lof.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnonia.hstrade.common.widget.TradeAmountView;
import com.gallenor.trade.R;

/**
 * Binds the form views by id and sends clicks on btn_commit and tv_code_name to the fragment's
 * onClick.
 */
public class LofTradeOperateFragment_ViewBinding implements Unbinder {
  private LofTradeOperateFragment target;

  private View commitView;

  private View codeNameView;

  @UiThread
  public LofTradeOperateFragment_ViewBinding(final LofTradeOperateFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id.
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'mBtnCommit' and method 'onClick'");
    target.mBtnCommit = Utils.castView(view, R.id.btn_commit, "field 'mBtnCommit'", Button.class);
    commitView = view;
    // The debouncing listener collapses rapid repeated taps into a single onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_code_name, "field 'mTvName' and method 'onClick'");
    target.mTvName = Utils.castView(view, R.id.tv_code_name, "field 'mTvName'", TextView.class);
    codeNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.tradeAmountView = Utils.findRequiredViewAsType(source, R.id.trade_amount_view, "field 'tradeAmountView'", TradeAmountView.class);
    target.mTvPreValue = Utils.findRequiredViewAsType(source, R.id.tv_yesterday_value, "field 'mTvPreValue'", TextView.class);
    target.mTvDynamicValue = Utils.findRequiredViewAsType(source, R.id.tv_dynamic_value, "field 'mTvDynamicValue'", TextView.class);
    target.mpb = Utils.findRequiredViewAsType(source, R.id.pb, "field 'mpb'", ProgressBar.class);
    target._rlsubcode = Utils.findRequiredViewAsType(source, R.id.rl_sub_code, "field '_rlsubcode'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LofTradeOperateFragment target = this.target;
    // A second unbind throws. The fields are nulled and the click listeners removed, so the views
    // no longer hold the fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBtnCommit = null;
    target.mEtCode = null;
    target.mTvName = null;
    target.tradeAmountView = null;
    target.mTvPreValue = null;
    target.mTvDynamicValue = null;
    target.mpb = null;
    target._rlsubcode = null;

    commitView.setOnClickListener(null);
    commitView = null;
    codeNameView.setOnClickListener(null);
    codeNameView = null;
  }
}
