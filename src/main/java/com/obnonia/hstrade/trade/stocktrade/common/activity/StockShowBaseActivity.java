/*
 * Opens one trade page chosen by the "tradeType" extra. readIntentExtras reads it together with
 * the "islogin_fxcp" flag, then showTradeFragment sets the title and places the matching fragment
 * in rl_content. For the two assessment types, appConfig.qsdm decides between FxcpFragment, which
 * also receives the login flag, and FxcpSpecialFragment. Disconnect and login events arrive
 * through EventBus from initData until onDestroy.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.hstrade.base.DisconnectEvent;
import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.login.LoginForStockFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.FxcpSpecialFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.ProtocalOpenCloseFragment;
import com.gallenor.base.resp.LoginEvent;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 按 tradeType 显示对应的交易页面
 */

public class StockShowBaseActivity extends TradeBaseActivity {
    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.tv_title)
    TextView tv_title;


    private int tradeType;

    private static String TAG = StockShowBaseActivity.class.getSimpleName();
    private int fxcpLogin= 0;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_show;
    }

    /**
     * A missing bundle leaves tradeType and fxcpLogin at 0, and a missing key also yields 0 from
     * Bundle.getInt. Type 0 matches no case below.
     */
    private void readIntentExtras(){
        Bundle bundle = getIntent().getExtras();
        if (bundle !=null){
            tradeType = bundle.getInt("tradeType");
            fxcpLogin = bundle.getInt("islogin_fxcp");
        }
    }
    private void showTradeFragment(){
        TradeBaseFragment fragment = null;
        // A type not listed leaves fragment null, so nothing is added and the title stays unset.
        switch (tradeType){
            case 1:
                tv_title.setText("股票登录");
                fragment = new LoginForStockFragment();
                break;
            case 161:
                tv_title.setText("风险测评");
                // A qsdm of 50 gets FxcpFragment with the login flag; every other value gets
                // FxcpSpecialFragment, which takes only the type.
                if (appConfig.qsdm == 50){
                    fragment = FxcpFragment.newInstance(161, fxcpLogin);
                }else {
                    fragment = FxcpSpecialFragment.newInstance(161);
                }
                break;
            case 231:
                tv_title.setText("风险测评");
                if (appConfig.qsdm == 50){
                    fragment = FxcpFragment.newInstance(231, fxcpLogin);
                }else {
                    fragment = FxcpSpecialFragment.newInstance(231);
                }
                break;
            case 301:
                tv_title.setText("电子协议签订");
                // Type 301 opens the protocol page with 167, not with its own type number.
                fragment = ProtocalOpenCloseFragment.newInstance(167);
                break;
        }
        if (fragment!=null){
            // replace removes whatever fragment rl_content already holds before adding the new
            // one.
            getSupportFragmentManager().beginTransaction().replace(R.id.rl_content ,fragment).commit();
        }
    }
    @Override
    protected void initData() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        iv_back.setVisibility(View.VISIBLE);
        // The extras must be read first, because showTradeFragment switches on tradeType.
        readIntentExtras();
        showTradeFragment();
    }

    @OnClick(R2.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent event) {
        int dialogType = event.getType();
        int alertType = event.getCode();

        // Only dialog type 1 is handled: 205 and 202 close the page, 107 shows the timeout tip,
        // and other codes are ignored.
        if(dialogType == 1) {
            switch (alertType) {
                case 205:
                    finish();
                    break;
                case 202:
                    finish();
                    break;
                case 107:
                    showTipDialog(mContext, "提示", mContext.getString(R.string.trade_timeout_msg));
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event){
        int loginWay = event.getLoginWay();
        L.i(TAG, "loginWay:" + loginWay);
        // A login closes this page only when loginWay is 2, appConfig.isTradeStockLogin is set and
        // this is the stock login page (type 1); every other page stays open.
        if(loginWay == 2 && appConfig.isTradeStockLogin && tradeType == 1) {
           finish();
        }
    }

}
