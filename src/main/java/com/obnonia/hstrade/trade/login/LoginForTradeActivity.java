/*
 * Stock trading login screen reached by the "/tradestock_Activity/main" route: it builds a
 * LoginForStockFragmentNew from the intent's "func_name" extra, styles the title bar, adds the
 * fragment to ll_content, and on back sets the fragment's closing flag before finishing.
 */
package com.obnonia.hstrade.trade.login;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnonia.hstrade.base.TradeBaseActivity;
import com.gallenor.trade.R;

/**
 * 登录界面
 */
@Route(path = "/tradestock_Activity/main")
public class LoginForTradeActivity extends TradeBaseActivity {
    /**
     * Held so that closeWithFragment flags the same instance that was added.
     */
    private LoginForStockFragmentNew stockFragment;
    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_main;
    }

    @Override
    protected void initData() {
        // getStringExtra returns null when the caller passed no func_name, and that null goes to
        // newInstance unchanged.
        stockFragment = LoginForStockFragmentNew.newInstance(getIntent().getStringExtra("func_name"));
        int horPadding = (int) getResources().getDimension(R.dimen.SPACE_5);
        int verticalPadding = (int) getResources().getDimension(R.dimen.SPACE_2);
        // The back icon is made visible and routed below through onBackPressed, so both back paths
        // share the closing step.
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        final TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText("股票交易");
        tvTitle.setPadding(horPadding, verticalPadding, horPadding, verticalPadding);
        // The selected state lets the text color list and the full_selector background show their
        // selected look.
        tvTitle.setSelected(true);
        tvTitle.setTextColor(getResources().getColorStateList(R.color.text_seletor));
        tvTitle.setBackgroundResource(R.drawable.full_selector);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.add(R.id.ll_content, stockFragment);
        transaction.commit();
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Default handling comes first, then the closing flag and finish.
        super.onBackPressed();
        closeWithFragment();
    }

    private void closeWithFragment() {
        if (stockFragment != null) {
            stockFragment.setClosing(true);
        }
        finish();
    }
}
