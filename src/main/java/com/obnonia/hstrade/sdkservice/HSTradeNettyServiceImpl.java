/*
 * Points the app-wide trade connections at one new server address and reports the address in use,
 * working only on the connections the QlMobileApp singleton already holds. sendRequest wraps the
 * address in a one-element list, and for each of mTradeStockNet and mTradeRzrqNet that exists it
 * disconnects, reinitialises on the app with that list and connects again. getServerAddress
 * returns the userText of the stock connection first, then the rzrq one.
 */
package com.obnonia.hstrade.sdkservice;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.obnonia.hstrade.app.QlMobileApp;
import com.gallenor.base.router.IHSTradeNettyService;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/service_hs/trade_netty")
public class HSTradeNettyServiceImpl implements IHSTradeNettyService {

    /**
     * Captured once when the service is constructed, so every call works on the same app instance.
     */
    private QlMobileApp app = QlMobileApp.getInstance();


    @Override
    public void sendRequest(String serverAddress) {
        //用新地址重新连接服务器
        List<String> serverAddressArray = new ArrayList();
        serverAddressArray.add(serverAddress);
        // A null connection is skipped, so this only redirects connections that were already set
        // up and never creates one.
        if (app.mTradeStockNet != null) {
            app.mTradeStockNet.disconnect();
            app.initStockTradeNetNew(serverAddressArray);
            // Reads the field again after init, so connect acts on whatever connection
            // initStockTradeNetNew left in mTradeStockNet.
            app.mTradeStockNet.connect();
        }
        if (app.mTradeRzrqNet != null) {
            app.mTradeRzrqNet.disconnect();
            app.initRzrqTradeNet(serverAddressArray);
            app.mTradeRzrqNet.connect();
        }
    }

    @Override
    public String getServerAddress() {
        if (app.mTradeStockNet != null) {
            return app.mTradeStockNet.userText;
        } else if (app.mTradeRzrqNet != null) {
            return app.mTradeRzrqNet.userText;
        }
        // Empty string when neither connection exists.
        return "";
    }

    @Override
    public void init(Context context) {
        ARouter.getInstance().inject(this);
    }

}
