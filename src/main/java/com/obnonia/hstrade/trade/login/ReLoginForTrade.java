/*
 * Re-establishes dropped stock ("1") and margin ("3") trade sessions, driven by EventBus events. A
 * DisconnectEvent queues the matching type, but only while the network is up and the app still
 * flags that session as logged in. The head of the shared static queue then gets a throttled
 * reconnect plus a watchdog thread. A 146/0 server reply is answered with the login saved in
 * preferences. A 146/1 reply removes the type, moves on to the next queued type, requests account
 * info and posts a success event; if a watchdog's timeout passes with the flag still off, a
 * failure event is posted instead.
 */
package com.obnonia.hstrade.trade.login;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.DisconnectEvent;
import com.obnonia.hstrade.common.net.RzrqTradeNetProcess;
import com.obnonia.hstrade.common.net.StockTradeNetProcess;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.NetworkUtils;
import com.gallenor.base.resp.ReloginEvent;
import com.gallenor.base.resp.ResponseEvent;
import com.gallenor.base.utils.QLSpUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReLoginForTrade {

    private static final String TAG = "ReLoginForTrade";
    /**
     * Set in the constructor; its login flags and connection objects decide every step below.
     */
    private QlMobileApp app;
    /**
     * Created on the first getInstance call, and creating it registers it with EventBus.
     */
    private static ReLoginForTrade instance;



    /**
     * Holds each of "1" and "3" at most once. An entry leaves on a successful login reply
     * (childType 1), or when it is the head and its session is no longer logged in.
     */
    private static List<String> pendingLoginTypes = new ArrayList<>();

    private ReLoginForTrade() {
        app = QlMobileApp.getInstance();
        // Registering here means the one instance receives DisconnectEvents and ResponseEvents
        // from the moment it is first requested.
        registerEventBus();
    }

    /**
     * 处理下一个登录请求
     */
    private void processNextRelogin() {
        // Only the head entry is acted on. If its login flag is off, the entry is dropped and the
        // next one becomes the head.
        if (!pendingLoginTypes.isEmpty()) {
            final String type = pendingLoginTypes.get(0);
            // An empty head returns without removing it, so any entries behind it wait.
            if (TextUtils.isEmpty(type)) {
                return;
            }
            // A type other than 1 or 3 matches no case and leaves the queue as it is.
            switch (Integer.parseInt(type)) {
                case 1:
                    if (!app.isTradeStockLogin) {
                        pendingLoginTypes.remove("1");
                        processNextRelogin();
                        return;
                    }
                    // The watchdog starts before reloginStock's throttle check, so the timeout
                    // check runs even when the reconnect itself is skipped.
                    startStockWatchdog();
                        reloginStock();
                    break;
                case 3:
                    if (!app.isTradeRzrqLogin) {
                        pendingLoginTypes.remove("3");
                        processNextRelogin();
                        return;
                    }
                    startRzrqWatchdog();
                        reloginRzrq();
                    break;
            }
        }
    }
    private  void  reloginRzrq(){
        // The last attempt time is kept via QLSpUtils under a per-type key; with last 10000 and
        // now 10600, 600 < 1000 and nothing happens, while at 11000 it goes ahead. A stored 0
        // passes the check.
        final long lastTime=QLSpUtils.getInstance().getLong("reloginRzrqTime",0);
        final long nowTime=System.currentTimeMillis();
        if ((nowTime-lastTime)<1000){//重连限制1s
            return;
        }
        // The time is stored before reconnecting, so a second call within 1 s is skipped even if
        // this reconnect fails.
        QLSpUtils.getInstance().putLong("reloginRzrqTime", nowTime);
        app.mTradeRzrqNet.reconnect();
    }
    private  void  reloginStock(){
        // Same 1 s limit as reloginRzrq but under its own key, so a stock and a margin reconnect
        // never hold each other back.
        final long lastTime=QLSpUtils.getInstance().getLong("reloginStockTime",0);
        final long nowTime=System.currentTimeMillis();
        if ((nowTime-lastTime)<1000){//重连限制1s
            return;
        }
        QLSpUtils.getInstance().putLong("reloginStockTime", nowTime);
        app.mTradeStockNet.reconnect();
    }
    private void startStockWatchdog(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each watchdog waits on its own state, so neither ends the other's wait.
                long waitStartTime = 0;
                boolean waiting = true;
                while (waiting){
                    long nowTime=System.currentTimeMillis();
                    // The first pass records the start time; later passes keep looping until more
                    // than 20000 ms have passed, e.g. started at 5000 it ends at the first check
                    // after 25000.
                    if(waitStartTime==0||(nowTime-waitStartTime)<=(20*1000)){
                        if( waitStartTime==0)waitStartTime=nowTime;
                        continue;
                    }else{
                        // Only a flag that is still off counts as failure; success is posted by
                        // the ResponseEvent handler, so nothing is posted here then.
                        if(!QlMobileApp.getInstance().isTradeStockLogin){
                            EventBus.getDefault().post(new ReloginEvent(false));
                        }
                        waiting=false;
                        waitStartTime=0;
                        break;
                    }

                }
            }
        }).start();
    }
    private void startRzrqWatchdog(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each watchdog waits on its own state, so neither ends the other's wait.
                long waitStartTime = 0;
                boolean waiting = true;
                while (waiting){
                    long nowTime=System.currentTimeMillis();
                    // Margin sessions wait 50000 ms instead of 20000 before the check.
                    if(waitStartTime==0||(nowTime-waitStartTime)<=(50*1000)){
                        if( waitStartTime==0)waitStartTime=nowTime;
                        continue;
                    }else{
                        if(!QlMobileApp.getInstance().isTradeRzrqLogin){
                            // Failure for margin goes out as ReloginRZRQEvent, not ReloginEvent.
                            EventBus.getDefault().post(new ReloginRZRQEvent(false));
                        }
                        waiting=false;
                        waitStartTime=0;
                        break;
                    }

                }
            }
        }).start();
    }

    public void queueRzrqRelogin() {
        if (!NetworkUtils.isConnected(app.getContext())) {
            return;
        }
        // A session not flagged as logged in is never queued.
        if (QlMobileApp.getInstance().isTradeRzrqLogin) {
            if (!pendingLoginTypes.contains("3")) {
                pendingLoginTypes.add("3");
            }
        }
        // Runs even when nothing was added, so a repeated disconnect retries the current head
        // (still subject to the 1 s throttle).
        processNextRelogin();
    }
    /**
     * 已登录的交易连接断开（205 股票、206 融资融券）：排进重连。在其他页面处理完断线之后才做。
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = -1)
    public void onEvent(DisconnectEvent event) {
        if (event.getCode() == 205) {
            queueStockRelogin();
        } else if (event.getCode() == 206) {
            queueRzrqRelogin();
        }
    }

    /**
     * 注册EventBus
     */
    public void registerEventBus() {
        // EventBus throws when the same subscriber registers twice, so the check makes repeat
        // calls harmless.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ResponseEvent responseEvent) {
        int type = responseEvent.getType();
        int result=responseEvent.getResultCode();
        int childType=responseEvent.getChildType();
        int mainType=responseEvent.getMainType();
        L.i(TAG,"type:"+type+",resultCode:"+result+",mainType:"+mainType+",childType:"+childType);
        switch (type) {
            // Type 2 replies belong to the stock session and type 6 to margin; each is ignored
            // once its flag is off.
            case 2://login
                if (!app.isTradeStockLogin) {
                    return;
                }
                // Only resultCode 100 is acted on: mainType 146 with childType 0 is answered with
                // the saved login, and childType 1 completes the relogin.
                if(result==100) {
                    if (mainType == 146&&childType==0) {
                        sendLoginRequest(1);
                    } else if (mainType == 146&&childType==1) {
                        L.i(TAG,"login: success");
                        // The entry is removed before processNextRelogin runs; otherwise "1" would
                        // still be the head and be reconnected again.
                        pendingLoginTypes.remove("1");
                        processNextRelogin();
                        StockTradeNetProcess.requestAccountInfo(app.mTradeStockNet,app.stockAccountInfo);
                        EventBus.getDefault().post(new ReloginEvent(true));
                    }
                }
                break;
            case 6://RZRQ login
                if (!app.isTradeRzrqLogin) {
                    return;
                }
                if(result==100) {
                    if (mainType == 146&&childType==0) {
                        sendLoginRequest(3);
                    } else if (mainType == 146&&childType==1) {
                        // Same order as the stock branch: drop "3" first, then move on to the next
                        // queued type.
                        pendingLoginTypes.remove("3");
                        processNextRelogin();
                        RzrqTradeNetProcess.requestAccountInfo(app.mTradeRzrqNet,app.rzrqAccountInfo);
                        EventBus.getDefault().post(new ReloginRZRQEvent(true));
                    }
                }
                break;
        }
    }

    /**
     * 加入股票交易重连队列
     */
    public void queueStockRelogin() {
        if (!NetworkUtils.isConnected(app.getContext())) {
            return;
        }
        if (QlMobileApp.getInstance().isTradeStockLogin) {
            if (!pendingLoginTypes.contains("1")) {
                pendingLoginTypes.add("1");
            }
        }
        processNextRelogin();
    }
    public static ReLoginForTrade getInstance() {
        if (instance == null) {
            instance = new ReLoginForTrade();
        }
        return instance;
    }

    private  void sendLoginRequest(int type){
        // Reads the credentials saved as JSON under a per-type key and sends them over the
        // matching connection; any other type sends nothing and loginBean stays null.
        TradeLoginBean loginBean=null;
        if(type==1){
            L.i(TAG,"sendLoginRequest:TYPE_STOCK");
            final String saveAcountInfo = QLSpUtils.getInstance().getString("stock_login_info");
            loginBean= new Gson().fromJson(saveAcountInfo, TradeLoginBean.class);
            StockTradeNetProcess.sendLogin(app.mTradeStockNet,loginBean,"",0);
        }else if(type==3){
            L.i(TAG,"sendLoginRequest:TYPE_RZRQ");
            final String saveAcountInfo = QLSpUtils.getInstance().getString("rzrq_login_info");
            loginBean= new Gson().fromJson(saveAcountInfo, TradeLoginBean.class);
            RzrqTradeNetProcess.sendLogin(app.mTradeRzrqNet,loginBean,"",0);
        }
        if(loginBean!=null) {
            L.i(TAG, "TradeLoginBean:" + loginBean.toString());
        }
    }
}
