/*
 * Hosts the login screen of a trade tab and asks for the menu page once that tab's trade link is
 * up. initData registers on EventBus, puts the login fragment into fl_login and checks the link at
 * once. Each later LoginEvent of the same login way repeats that check. The menu is requested by
 * posting TradeTypeEvent(1), and only while app.isShowTradeMainView is set. Subclasses change the
 * connection by overriding loginWay and createLoginFragment.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.gallenor.base.resp.LoginEvent;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.trade.event.TradeTypeEvent;
import com.obnonia.hstrade.trade.login.LoginForStockFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易首页的股票交易页签：未登录时为登录页；登录后由 TradeSwitchFragment 叠上菜单页（TradeTypeEvent(1)）。
 */
public class StockTradeBaseFragment extends TradeBaseFragment {
    protected final QlMobileApp app = QlMobileApp.getInstance();

    /** title 为页签名，cfgValue 为它在交易配置中的菜单页。 */
    public static TradeBaseFragment newInstance(String title, String cfgValue) {
        return withArgs(new StockTradeBaseFragment(), title, cfgValue);
    }

    /**
     * Subclass factories share this method, so every tab stores its title and cfg_value under the
     * same keys.
     */
    protected static TradeBaseFragment withArgs(TradeBaseFragment fragment, String title, String cfgValue) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("cfg_value", cfgValue);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_child;
    }

    @Override
    protected void initData() {
        // This is paired with the unregister in onDestroyView, and onEvent receives nothing before
        // this point.
        EventBus.getDefault().register(this);
        getChildFragmentManager().beginTransaction().replace(R.id.fl_login, createLoginFragment()).commit();
        // This covers a tab created after the link is already up, since onEvent only reacts to
        // events that come later.
        openMenuIfLoggedIn();
    }

    @Override
    public void onDestroyView() {
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    protected Fragment createLoginFragment() {
        return new LoginForStockFragment();
    }

    /** 本页签的 LoginEvent 类别：2 股票。 */
    protected int loginWay() {
        return 2;
    }

    private boolean isLoggedIn() {
        return app.isTradeLinkUp(loginWay());
    }

    /** 菜单页未打开时打开它。 */
    protected void openMenu() {
        // Nothing is posted while the flag is false. The menu page sets the flag back to true when
        // it closes.
        if (app.isShowTradeMainView) {
            EventBus.getDefault().post(new TradeTypeEvent(1));
        }
    }

    private void openMenuIfLoggedIn() {
        if (isLoggedIn()) {
            openMenu();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // Events of other login ways are ignored. A matching event still opens the menu only if
        // the link is now up.
        if (event.getLoginWay() == loginWay()) {
            openMenuIfLoggedIn();
        }
    }
}
