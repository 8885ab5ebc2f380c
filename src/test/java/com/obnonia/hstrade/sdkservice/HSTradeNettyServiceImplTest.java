/*
 * Connects the stock and margin trade nets to the shared server. It then asks the routed
 * IHSTradeNettyService to switch to a second server, and checks that channels 2 and 6 both
 * reconnect there and that the service reports the new entry.
 */
package com.obnonia.hstrade.sdkservice;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.router.IHSTradeNettyService;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.net.TradeNetTest;
import com.obnonia.hstrade.common.net_netty.HS_Old_NettyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.trade.TradeServer;

@RunWith(RobolectricTestRunner.class)
public class HSTradeNettyServiceImplTest {

    @Test
    public void switchesBothChannelsToAnotherServer() throws Exception {
        TradeServer.startOnce();
        // Listening on port 0 lets the system choose a free port, which is read back as
        // classicPort.
        TradeServer other = TradeServer.create().listen(0, 0);
        QlMobileApp app = QlMobileApp.getInstance();
        TradeNetTest.Replies replies = new TradeNetTest.Replies();
        replies.start();
        try {
            app.mTradeStockNet.connect();
            app.mTradeRzrqNet.connect();
            // Waiting for each channel's first 0x92 reply makes sure both are connected before the
            // switch is requested.
            replies.await(2, 0x92, 0);
            replies.await(6, 0x92, 0);

            IHSTradeNettyService service = ARouter.getInstance().navigation(IHSTradeNettyService.class);
            // The entry is pipe-separated: a leading number, then host:port, then a label.
            // getServerAddress must return this exact string.
            String entry = "2|127.0.0.1:" + other.classicPort + "|备用交易";
            service.sendRequest(entry);
            assertEquals(100, replies.await(2, 0x92, 0).getResultCode());
            assertEquals(100, replies.await(6, 0x92, 0).getResultCode());
            String address = "127.0.0.1:" + other.classicPort;
            assertEquals(address, HS_Old_NettyManager.getInstance().getClient(2).getConnectedAddress());
            assertEquals(address, HS_Old_NettyManager.getInstance().getClient(6).getConnectedAddress());
            assertEquals(entry, service.getServerAddress());
        } finally {
            // Both nets are closed and the extra server stopped even when an assertion fails, so
            // later tests start from disconnected channels.
            replies.stop();
            app.mTradeStockNet.close();
            app.mTradeRzrqNet.close();
            other.stop();
        }
    }
}
