/*
 * Supplies the margin-specific pieces to StockTradeBaseFragment: the margin login page, login way
 * 3, and a menu opener. The opener posts a TradeTypeEvent built from the fragment's title and
 * cfg_value arguments. Create it through newInstance so those arguments exist, because openMenu
 * reads them without null checks.
 */
package com.obnonia.hstrade.trade.rzrqtrade.fragment;

import android.support.v4.app.Fragment;

import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.trade.bean.TradeTypeBean;
import com.obnonia.hstrade.trade.event.TradeTypeEvent;
import com.obnonia.hstrade.trade.login.LoginForRzrqFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockTradeBaseFragment;

import org.greenrobot.eventbus.EventBus;

/**
 * 交易首页的融资融券页签：未登录时为信用账号登录页；登录后叠上融资融券菜单页（TradeTypeEvent(3)）。
 */
public class RzrqTradeChildFragment extends StockTradeBaseFragment {

    public static TradeBaseFragment newInstance(String title, String cfgValue) {
        return withArgs(new RzrqTradeChildFragment(), title, cfgValue);
    }

    @Override
    protected Fragment createLoginFragment() {
        return new LoginForRzrqFragment();
    }

    @Override
    protected int loginWay() {
        return 3;
    }

    @Override
    protected void openMenu() {
        if (app.isShowRzrqMainView) {
            TradeTypeBean.TradeTypeUIListBean bean = new TradeTypeBean.TradeTypeUIListBean();
            bean.name = getArguments().getString("title");
            bean.id = getArguments().getString("cfg_value");
            // The event carries 3 on both sides of the menu item, matching loginWay.
            EventBus.getDefault().post(new TradeTypeEvent(3, bean, 3));
        }
    }
}
