/*
 * The margin version of StockTradeTypeBaseFragment. readArguments builds the menu for the page
 * whose id was passed to newInstance, using the credit account info. Each menu item starts
 * StockFuncBaseActivityNew with its id and name. Logging out clears the margin login flag, closes
 * the margin connection and posts LoginEvent(3).
 */
package com.obnonia.hstrade.trade.rzrqtrade.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.gallenor.base.resp.LoginEvent;
import com.gallenor.trade.R;
import com.obnonia.hstrade.trade.bean.TradeTypeBean;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivityNew;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockTradeTypeBaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 融资融券的菜单页：菜单取自交易配置的 id 页，字段值取自信用账户；功能在 StockFuncBaseActivityNew 打开，
 * 退出登录关掉融资融券连接。
 */
public class RzrqTradeTypeBaseFragment extends StockTradeTypeBaseFragment {

    /**
     * Only id is stored; name and tradeType are accepted but not kept.
     */
    public static RzrqTradeTypeBaseFragment newInstance(String name, String id, int tradeType) {
        RzrqTradeTypeBaseFragment fragment = new RzrqTradeTypeBaseFragment();
        Bundle args = new Bundle();
        args.putString("id", id);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initFields() {
    }

    @Override
    protected void readArguments() {
        tradeTypeBean = menu(getArguments().getString("id"), app.rzrqAccountInfo);
    }

    @Override
    protected int loginWay() {
        return 3;
    }

    @Override
    protected void onMenuClosed() {
        app.isShowRzrqMainView = true;
    }

    @Override
    protected void openFunction(TradeTypeBean.TradeTypeUIListBean item) {
        Intent intent = new Intent(getContext(), StockFuncBaseActivityNew.class);
        intent.putExtra("config_func", item.id);
        intent.putExtra("func_name", item.name);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_unLogin) {
            // The flag is cleared before the connection closes and the event is posted, so
            // listeners of LoginEvent already see the logged-out state.
            app.isTradeRzrqLogin = false;
            app.mTradeRzrqNet.close();
            EventBus.getDefault().post(new LoginEvent(3));
        }
    }
}
