package com.obnonia.hstrade.trade.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.gallenor.trade.R;

/**
 * Binds the three view fields by id. Each lookup throws if the view is missing or of another type.
 */
public class QLSearchCodeFragment_ViewBinding implements Unbinder {
  private QLSearchCodeFragment target;

  @UiThread
  public QLSearchCodeFragment_ViewBinding(QLSearchCodeFragment target, View source) {
    this.target = target;

    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.et_code, "field 'mEtCode'", EditText.class);
    target.mLvCode = Utils.findRequiredViewAsType(source, R.id.lv_code, "field 'mLvCode'", ListView.class);
    target.mTvCodeError = Utils.findRequiredViewAsType(source, R.id.tv_code_not_fund, "field 'mTvCodeError'", TextView.class);
  }

  /**
   * A second unbind throws. After unbind, the fragment's three view fields are null, so they must
   * not be used.
   */
  @Override
  @CallSuper
  public void unbind() {
    QLSearchCodeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEtCode = null;
    target.mLvCode = null;
    target.mTvCodeError = null;
  }
}
