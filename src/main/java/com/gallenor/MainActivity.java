/*
 * Builds a tappable list from the SCREENS table and routes each tap through open. open either
 * starts an Activity or swaps a Fragment into fl_content with a back-stack entry, and a back-stack
 * listener hides the list while such a page is shown. While alive, the Activity also subscribes to
 * CordovaSwitchEvent on EventBus. It maps each event type to a page, a web view, closing the top
 * Activity, or a quick-order pop-up fed by a quote query.
 */
package com.gallenor;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.QuickTradeService;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.utils.ActivityManagerUtils;
import com.mszq.gallenor.R;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.trade.fragment.TradeSwitchFragment;
import com.obnonia.hstrade.trade.activity.LoginBaseActivity;
import com.obnonia.hstrade.trade.login.LoginForMSRZRQActivity;
import com.obnonia.hstrade.trade.login.LoginForMsTradeActivity;
import com.obnonia.hstrade.trade.login.LoginForTradeActivity;
import com.obnonia.wealth.holdingstock.QlgHoldGridFragment;
import com.obnonia.wealth.hq.activity.QLCordovaWebViewActivity;
import com.obnonia.wealth.hq.activity.QLJSBridgeWebViewActivity;
import com.obnonia.wealth.hq.activity.QLPlateDetailActivity;
import com.obnonia.wealth.hq.activity.QLRiseFallActivity;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.hq.utils.PageSwitchUtils;
import com.obnonia.wealth.main.CordovaSwitchEvent;
import com.obnonia.wealth.main.QLgSettingActivity;
import com.obnonia.wealth.main.QlgMineActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 启动页：列出没有其他入口的顶层页面，点击进入。页面为 Activity 时打开它；为主界面的页签（Fragment）时
 * 显示在本页的 fl_content 中，返回键回到列表。并按网页的要求（CordovaSwitchEvent）打开页面。
 */
public class MainActivity extends AppCompatActivity {
    /**
     * Insertion order is display order, because the list is built from keySet of this
     * LinkedHashMap. Each value must be an Activity subclass or a support Fragment with a callable
     * no-argument constructor; anything else fails inside open.
     */
    public static final Map<String, Class<?>> SCREENS = new LinkedHashMap<>();

    static {
        SCREENS.put("代码检索", QLSearchCodeActivity.class);
        SCREENS.put("沪深涨跌统计", QLRiseFallActivity.class);
        SCREENS.put("网页插件", QLCordovaWebViewActivity.class);
        SCREENS.put("板块详情", QLPlateDetailActivity.class);
        SCREENS.put("持仓", QlgHoldGridFragment.class);
        SCREENS.put("我的", QlgMineActivity.class);
        SCREENS.put("设置", QLgSettingActivity.class);
        SCREENS.put("交易", TradeSwitchFragment.class);
        SCREENS.put("股票交易登录", LoginForTradeActivity.class);
        SCREENS.put("股票交易登录（弹出）", LoginForMsTradeActivity.class);
        SCREENS.put("融资融券登录", LoginForMSRZRQActivity.class);
        SCREENS.put("交易登录（股票 / 信用）", LoginBaseActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Copying the keys to a list lets an adapter position map back to its key: position 1 is
        // "沪深涨跌统计", which opens QLRiseFallActivity.
        final ArrayList<String> labels = new ArrayList<>(SCREENS.keySet());
        ListView listView = (ListView) findViewById(R.id.lv_content);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> open(SCREENS.get(labels.get(position))));
        final FragmentManager manager = getSupportFragmentManager();
        // Opening 持仓 adds one back-stack entry, so the count becomes 1 and the list goes GONE.
        // Pressing back pops it to 0 and the list is VISIBLE again.
        manager.addOnBackStackChangedListener(() ->
                listView.setVisibility(manager.getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
        // Registered here and unregistered only in onDestroy, so web events are handled even while
        // another Activity covers this one.
        EventBus.getDefault().register(this);
    }

    void open(Class<?> screen) {
        if (Activity.class.isAssignableFrom(screen)) {
            startActivity(new Intent(this, screen));
            return;
        }
        try {
            // A class that is neither an Activity nor a Fragment fails this cast with
            // ClassCastException. A missing or inaccessible constructor ends in the
            // IllegalStateException below.
            Fragment page = (Fragment) screen.getDeclaredConstructor().newInstance();
            // replace keeps at most one page in fl_content, and addToBackStack(null) lets the back
            // key undo it, which drives the listener set up in onCreate.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, page).addToBackStack(null).commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 网页要打开的页面：9 登录（股票交易登录），10 个股详情（args [市场, 类型, 代码]），11 关闭最上层的页面，
     * 12/16/31 网页（args [url, 标题]），15 代码检索，17 我的，18 设置，42 闪电下单（args [代码]）。本应用中没有的页面不打开。
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCordovaSwitch(CordovaSwitchEvent event) {
        // An event without args gets an empty array, so every opt call below yields its default:
        // "" for strings and 0 for ints.
        JSONArray args = event.args == null ? new JSONArray() : event.args;
        switch (event.type) {
            case 9:
                startActivity(new Intent(this, LoginForMsTradeActivity.class));
                break;
            case 10:
                // The code (index 2) is passed before market (index 0) and type (index 1). For
                // example, args [1, 2, "600000"] give code "600000", market 1 and type 2.
                PageSwitchUtils.openStockDetail(this, "", args.optString(2), args.optInt(0), args.optInt(1));
                break;
            case 11:
                // This is the most recently created Activity still alive, which may be this one;
                // with none tracked, nothing happens.
                Activity top = ActivityManagerUtils.getTopActivity();
                if (top != null) {
                    top.finish();
                }
                break;
            case 12:
            case 16:
            case 31:
                // isNull is checked first because optString on a JSON null yields the text "null".
                // A missing or null title becomes a null extra instead.
                startActivity(new Intent(this, QLJSBridgeWebViewActivity.class).putExtra("url", args.optString(0))
                        .putExtra("title", args.isNull(1) ? null : args.optString(1)));
                break;
            case 15:
                startActivity(new Intent(this, QLSearchCodeActivity.class));
                break;
            case 17:
                startActivity(new Intent(this, QlgMineActivity.class));
                break;
            case 18:
                startActivity(new Intent(this, QLgSettingActivity.class));
                break;
            case 42:
                quickTrade(args.optString(0));
                break;
            // Other types, including pages this app does not have, are ignored.
            default:
                break;
        }
    }

    /** 取到代码的行情后，在本页打开快捷买卖（QuickTradeService）。 */
    private void quickTrade(String code) {
        QlgSdkGetHqService hq = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
        hq.queryStock(TradeInfoUitls.getHqMarket(code), code, new IHq10View() {
            // The quote callback can fire again on refresh. shown makes the pop-up open only once
            // per query, and isFinishing stops it from attaching to a closing Activity.
            private boolean shown;

            @Override
            public void onStockInfo(boolean isRefresh, StockInfo stockInfo) {
                if (!shown && !isFinishing()) {
                    shown = true;
                    QuickTradeService quickTrade = ARouter.getInstance().navigation(QuickTradeService.class);
                    quickTrade.attach(MainActivity.this, MainActivity.this, stockInfo);
                    quickTrade.show(findViewById(R.id.lv_content));
                }
            }

            @Override
            public void onComplete() {
            }
        }, 10);
    }
}
