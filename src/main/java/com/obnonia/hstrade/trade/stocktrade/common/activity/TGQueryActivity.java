/*
 * Shows the "更多记录" record list by putting a StockQueryFragment built for "list_105" into
 * fl_content; the back icon closes the activity.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockQueryFragment;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

public class TGQueryActivity extends TradeBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.haishun_activity_query;
    }

    @BindView(R2.id.tv_title)
    TextView tvTitle;


    @Override
    protected void initData() {
        tvTitle.setText("更多记录");
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        StockQueryFragment tradeQueryFragment  = StockQueryFragment.newInstance("list_105");
        // commit() schedules the transaction, which runs after initData returns.
        transaction.replace(R.id.fl_content, tradeQueryFragment).commit();
    }

    @OnClick(R2.id.iv_back)
    public void backPre() {
        finish();
    }
}
