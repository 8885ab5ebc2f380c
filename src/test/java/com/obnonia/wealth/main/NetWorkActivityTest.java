/*
 * Checks the network-status screen against live connections. The quote and trade servers start
 * once for the class, the app's trade connection is opened, and the test waits until the quote,
 * cert and trade addresses are all known before it builds the activity. It then reads each list
 * row's name and value into a map and compares that map with the expected rows. The trade
 * connection is closed in finally so later tests in the same process do not inherit it.
 */
package com.obnonia.wealth.main;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.wealth.QuoteConnectionTest;
import com.obnonia.wealth.net.NettyManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.server.quote.QuoteServer;
import stubs.server.trade.TradeServer;

/** Network status (网络状态) with the app connected to the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public class NetWorkActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        QuoteServer.startInProcess();
        TradeServer.startOnce();
    }

    @Test
    public void showsNetworkTypeAndConnectedServers() throws Exception {
        QlMobileApp app = QlMobileApp.getInstance();
        // Clearing the trade address makes the wait below depend on it being set again after
        // connect, so an address left by an earlier test cannot end the wait early.
        AppConfig.tradeServerAddr = "";
        try {
            app.mTradeStockNet.connect();
            // The activity is built only after all three addresses exist, because the expected
            // rows include each server's address.
            QuoteConnectionTest.waitFor(() -> NettyManager.getInstance().getHqNet().getConnectedAddress() != null
                    && NettyManager.getInstance().getCertNet().getConnectedAddress() != null
                    && !AppConfig.tradeServerAddr.isEmpty());
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), QlgNetWorkActivity.class).putExtra("label", "网络状态");
            QlgNetWorkActivity activity = Robolectric.buildActivity(QlgNetWorkActivity.class, intent).setup().get();
            assertEquals("网络状态", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());

            ListView list = activity.findViewById(R.id.lv_content);
            ListAdapter adapter = list.getAdapter();
            Map<String, String> rows = new LinkedHashMap<>();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Each getView call with a null convertView inflates a new row, so name and value
                // are read from two separate inflations of the same position.
                TextView name = adapter.getView(i, null, list).findViewById(R.id.tv_name);
                TextView value = adapter.getView(i, null, list).findViewById(R.id.tv_value);
                rows.put(name.getText().toString(), value.getText().toString());
            }
            Map<String, String> expected = new LinkedHashMap<>();
            expected.put("当前网络类型", "移动网络");
            expected.put("认证服务器名称", "本地认证");
            expected.put("认证服务器地址", "127.0.0.1:17720");
            expected.put("行情服务器名称", "本地行情");
            expected.put("行情服务器地址", "127.0.0.1:17710");
            expected.put("交易服务器名称", "本地交易");
            expected.put("交易服务器地址", "127.0.0.1:17700");
            // Map equality ignores entry order, so this checks which rows exist and what they
            // hold, not the order in which the list shows them.
            assertEquals(expected, rows);
        } finally {
            app.mTradeStockNet.close();
        }
    }
}
