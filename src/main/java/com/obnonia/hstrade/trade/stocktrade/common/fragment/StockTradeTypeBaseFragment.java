/*
 * Builds the stock menu page from the trade configuration and closes the page when the stock link
 * goes down. readArguments looks up the menu key under options "股票交易", fetches that menu and fills
 * it from app.stockAccountInfo. On a matching LoginEvent with the link down, the page sets the
 * shared isShowTradeMainView flag back to true and pops itself from the back stack, so the login
 * tab can open a menu again.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import com.gallenor.base.resp.LoginEvent;
import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.TradeTypeBean;
import com.obnonia.hstrade.trade.fragment.TradeBaseFragment;
import com.obnonia.hstrade.trade.presenter.StockTradePresenter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 股票交易的菜单页（交易配置中 "股票交易" 的菜单）：账户字段、图标格、功能列表与退出登录。
 * 退出登录或连接断开（LoginEvent）时关掉自己，回到登录页。
 */
public class StockTradeTypeBaseFragment extends TradeBaseFragment {
    protected final QlMobileApp app = QlMobileApp.getInstance();

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_type;
    }

    @Override
    public void initFields() {
        stockTradePresenter = new StockTradePresenter<>(this);
    }

    @Override
    protected void readArguments() {
        tradeTypeBean = menu(app.configManager.getTradeCfg().options.get("股票交易"), app.stockAccountInfo);
    }

    /** 交易配置中的菜单页 key，字段值取自 info；没有这一页时得 null。 */
    protected TradeTypeBean menu(String key, AccountInfo info) {
        TradeTypeBean menu = app.configManager.getTradeType(key);
        // withAccount is applied only to a menu that was found, so a missing key leaves
        // tradeTypeBean null rather than holding an empty menu.
        return menu == null ? null : menu.withAccount(info);
    }

    /** 本页的 LoginEvent 类别：2 股票。 */
    protected int loginWay() {
        return 2;
    }

    private boolean isLoggedIn() {
        return app.isTradeLinkUp(loginWay());
    }

    /** 本页关掉后，首页又可打开菜单页。 */
    protected void onMenuClosed() {
        app.isShowTradeMainView = true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoginEvent event) {
        // isAdded keeps popBackStack from running once the fragment is no longer attached, because
        // getFragmentManager is not usable then.
        if (event.getLoginWay() == loginWay() && !isLoggedIn() && isAdded()) {
            onMenuClosed();
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
