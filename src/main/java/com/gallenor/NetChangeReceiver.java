/*
 * Reads connectivity once per broadcast and posts it to both the trade side and the quote side as
 * separate EventBus events.
 */
package com.gallenor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obnonia.hstrade.base.Trade_NetChangeEvent;
import com.obnonia.hstrade.common.utils.NetworkUtils;
import com.obnonia.wealth.base.NetChangeEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 网络变化（ConnectivityManager.CONNECTIVITY_ACTION）：交易连接与行情各收到一个网络断开或恢复的事件。
 */
public class NetChangeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Both events carry this single reading, so the two sides never get different states for
        // one broadcast.
        boolean connected = NetworkUtils.isConnected(context);
        EventBus.getDefault().post(new Trade_NetChangeEvent(connected));
        EventBus.getDefault().post(new NetChangeEvent(connected));
    }
}
