/*
 * Hosts the trade screens inside rl_content, starting with a TradeFragment and stacking trade-type
 * fragments over it when EventBus events arrive. TradeTypeEvent type 1 opens the stock trade
 * fragment, and type 3 opens the margin trade fragment with the event's bean and index.
 * DisconnectEvent shows a message and, for some codes, disconnects the matching network and posts
 * a LoginEvent. EventBus registration in initData is paired with unregistration in onDetach.
 * Hidden-state changes are passed on to every child fragment.
 */
package com.obnonia.hstrade.trade.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.DisconnectEvent;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.bean.TradeTypeBean;
import com.obnonia.hstrade.trade.event.TradeTypeEvent;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqTradeTypeBaseFragment;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockTradeTypeBaseFragment;
import com.gallenor.base.resp.LoginEvent;
import com.gallenor.trade.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * desc   : 交易切换Fragment
 */
public class TradeSwitchFragment extends TradeBaseFragment {

    private static final String TAG = "TradeSwitchFragment";
    /**
     * Set in initData; it holds the network objects and main-view flags used by the handlers
     * below.
     */
    private QlMobileApp app;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_trade_switch;
    }

    @Override
    protected void initData() {
        // The guard keeps a second initData call from registering twice, which EventBus rejects
        // with an exception.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
        app = QlMobileApp.getInstance();
        // replace puts TradeFragment in the container as the base screen for the fragments added
        // later.
        getChildFragmentManager().beginTransaction().replace(R.id.rl_content, new TradeFragment()).commit();
    }

    public void openStockTradeType() {
        app.isShowTradeMainView = false;
        // add, rather than replace, keeps TradeFragment underneath, and the back-stack entry named
        // after the class lets Back pop the added screen; the app flag is cleared first.
        getChildFragmentManager().beginTransaction().add(R.id.rl_content, new StockTradeTypeBaseFragment()).addToBackStack(StockTradeTypeBaseFragment.class.getSimpleName()).commit();
    }

    private void openRzrqTradeType(TradeTypeBean.TradeTypeUIListBean bean, int tradeType) {
        app.isShowRzrqMainView = false;
        // Same pattern for margin trading; the child gets the bean's name and id plus the trade
        // type passed in.
        getChildFragmentManager().beginTransaction().add(R.id.rl_content, RzrqTradeTypeBaseFragment.newInstance(bean.name, bean.id, tradeType)).addToBackStack(RzrqTradeTypeBaseFragment.class.getSimpleName()).commit();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here pairs with the registration in initData.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread because it commits fragment transactions.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TradeTypeEvent event) {
        int tradeType = event.getTradeType();
        L.log(TAG, "tradeType:" + tradeType);

        //切换交易
        switch (tradeType) {
            case 1:
                //股票
                openStockTradeType();
                break;
            // For type 3, the event's index is passed as the tradeType argument; type values other
            // than 1 and 3 are ignored.
            case 3:
                //融资融券
                openRzrqTradeType(event.getBean(), event.getIndex());
                break;
            default:
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        List<Fragment> fragments = getChildFragmentManager().getFragments();
        // Guards against the support library returning null instead of an empty list.
        if (fragments == null) return;

        // Child fragments do not get onHiddenChanged when their parent is hidden, so it is
        // forwarded by hand.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onHiddenChanged(hidden);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent msg) {
        // Only the visible instance reacts, so a hidden copy does not raise duplicate dialogs.
        if (isHidden()) {//不可见的界面不处理这个事件
            return;
        }

        int type = msg.getType();
        int code = msg.getCode();

        // Any open progress dialog is closed before a message is shown.
        dismissProgressDialog();
        Context context = this.mContext;
        switch (type) {
            case 1:
                //股票交易
                switch (code) {
                    // For stock trading, 205 and 202 show a message and log out, while 107 only
                    // shows the timeout message; other codes do nothing.
                    case 205:
                        showTipDialog(context, "提示", context.getString(R.string.trade_disconnect_msg));
                        logoutStock();
                        break;
                    case 107:
                        showTipDialog(context, "提示", context.getString(R.string.trade_timeout_msg));
                        break;
                    case 202:
                        showTipDialog(context, "提示", context.getString(R.string.trade_lock_msg));
                        logoutStock();
                        break;
                }
                break;
            case 3:
                // 融资融券
                switch (code) {
                    // For margin trading the codes are 206, 108 and 202, with the same pattern of
                    // message plus logout.
                    case 206:
                        showTipDialog(context, "提示", context.getString(R.string.trade_disconnect_msg));
                        logoutRzrq();
                        break;
                    case 108:
                        showTipDialog(context, "提示", context.getString(R.string.trade_timeout_msg));
                        break;
                    case 202:
                        showTipDialog(context, "提示", context.getString(R.string.trade_lock_msg));
                        logoutRzrq();
                        break;
                }
                break;
        }
    }

    /**
     * Disconnects the stock trade network, then posts LoginEvent(2) to other subscribers.
     */
    private void logoutStock() {
        app.mTradeStockNet.disconnect();
        EventBus.getDefault().post(new LoginEvent(2));
    }

    /**
     * Disconnects the margin trade network, then posts LoginEvent(3).
     */
    private void logoutRzrq() {
        app.mTradeRzrqNet.disconnect();
        EventBus.getDefault().post(new LoginEvent(3));
    }
}
