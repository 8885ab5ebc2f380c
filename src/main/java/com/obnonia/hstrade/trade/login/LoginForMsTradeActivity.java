/*
 * Popup-style stock login host reached by the "/tradestock_Activity/main_pop" route: it places a
 * LoginForStockFragment in fl_trade_login and, while resumed, listens for LoginEvent, so a login
 * of way 2 closes it with result code 1000.
 */
package com.obnonia.hstrade.trade.login;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import cn.feng.skin.manager.base.SkinBaseFragmentActivity;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.gallenor.base.resp.LoginEvent;
import com.gallenor.trade.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/tradestock_Activity/main_pop")
public class LoginForMsTradeActivity extends SkinBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ql_trade_activity_login);
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        LoginForStockFragment stockFragment = new LoginForStockFragment();
        transaction.add(R.id.fl_trade_login, stockFragment);
        transaction.commit();
    }

    /**
     * Delivered on the main thread; any other login way leaves this screen open.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        if (event.getLoginWay() == 2){
            // A caller that started this activity for a result receives 1000.
            setResult(1000);
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The screen is registered only between onResume and onPause; the isRegistered checks stop
        // EventBus from registering or unregistering it twice.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
}
