/*
 * Drives the server-choice screen, whose list has three rows (quote, trade and a third, option
 * row). Each row shows the name part of a stored address entry, written as id|host:port|name.
 * Clicking a row opens a sheet of the addresses stored as a JSON list for that row. Picking one
 * saves the whole entry under the matching switch_ key, and for quote and trade it also moves the
 * live connection. The tests confirm this by waiting on the new address and, for quotes, by a real
 * request. Servers started inside a test are stopped in finally.
 */
package com.obnonia.wealth.main;

import static com.obnonia.wealth.QuoteConnectionTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.netty.NettyNet;
import com.gallenor.base.router.IHSTradeNettyService;
import com.gallenor.base.utils.QLSpUtils;
import com.google.gson.Gson;
import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.wealth.hq.bean.RiseFallListData;
import com.obnonia.wealth.hq.presenter.Hq42Presenter;
import com.obnonia.wealth.net.NettyManager;

import java.net.InetSocketAddress;
import java.time.Clock;
import java.util.Arrays;

import io.netty.channel.Channel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.server.quote.QuoteMarket;
import stubs.server.quote.QuoteServer;
import stubs.server.trade.TradeServer;

/** Server choice (主站设置) against the stand-in quote and trade servers. */
@RunWith(RobolectricTestRunner.class)
public class MainStationActivityTest {

    @BeforeClass
    public static void startServers() throws Exception {
        QuoteServer.startInProcess();
        TradeServer.startOnce();
    }

    private static QlgMainStationActivity open() {
        // The label extra is what the screen shows as its title.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QlgMainStationActivity.class).putExtra("label", "主站设置");
        return Robolectric.buildActivity(QlgMainStationActivity.class, intent).setup().get();
    }

    /** The value view of row i, as the list's adapter fills it. */
    private static TextView value(QlgMainStationActivity activity, int i) {
        ListView list = activity.findViewById(R.id.lv_content);
        // Asks the adapter for a fresh view rather than reading a laid-out child, so the text and
        // state reflect the adapter's current data after any change.
        return list.getAdapter().getView(i, null, list).findViewById(R.id.tv_name);
    }

    private static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Opens row i's address sheet and picks entry `pick`. */
    private static void pick(QlgMainStationActivity activity, int i, int pick) {
        click(value(activity, i));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        ListView list = sheet.findViewById(R.id.lv_chose);
        // Passes the entry's view as well as its position, as a real tap would.
        list.performItemClick(list.getAdapter().getView(pick, null, list), pick, pick);
        ShadowLooper.idleMainLooper();
        assertFalse(sheet.isShowing());
    }

    private static void putList(String key, String... entries) {
        QLSpUtils.getInstance().putString(key, new Gson().toJson(Arrays.asList(entries)));
    }

    @Test
    public void autoConnectGreysRowsAndClearsPicks() {
        // With the switch off the rows stay enabled. The stored quote entry shows only its name,
        // and the unset trade row shows the placeholder.
        QLSpUtils.getInstance().putBoolean("mains_station_switch", false);
        QLSpUtils.getInstance().putString("switch_addr_hq", "1|127.0.0.1:17710|本地行情");
        QlgMainStationActivity activity = open();
        assertEquals("主站设置", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("本地行情", value(activity, 0).getText().toString());
        assertEquals("未设置", value(activity, 1).getText().toString());
        assertTrue(value(activity, 0).isEnabled());

        // Turning the switch on stores true and clears the quote pick. All three rows then show
        // the auto-connect text, greyed and disabled.
        click(activity.findViewById(R.id.iv_switch));
        assertTrue(QLSpUtils.getInstance().getBoolean("mains_station_switch", false));
        assertEquals("", QLSpUtils.getInstance().getString("switch_addr_hq"));
        for (int i = 0; i < 3; i++) {
            TextView row = value(activity, i);
            assertEquals("智能连接", row.getText().toString());
            assertFalse(row.isEnabled());
            assertEquals(activity.getResources().getColor(R.color.qlColorTextHint), row.getCurrentTextColor());
        }
    }

    @Test
    public void pickingAQuoteAddressReconnectsTheQuoteConnection() throws Exception {
        QuoteServer other = new QuoteServer(new QuoteMarket(Clock.systemUTC()));
        // Port 0 lets the system pick a free port, which is read back from the bound channel.
        Channel channel = other.start(0);
        String address = "127.0.0.1:" + ((InetSocketAddress) channel.localAddress()).getPort();
        NettyNet hqNet = NettyManager.getInstance().getHqNet();
        try {
            // Waits for the default connection first, so a later change of address can only come
            // from the pick.
            waitFor(() -> "127.0.0.1:17710".equals(hqNet.getConnectedAddress()));
            putList("addr_hq", "1|127.0.0.1:17710|本地行情", "2|" + address + "|备用行情");
            QLSpUtils.getInstance().putBoolean("mains_station_switch", false);
            QlgMainStationActivity activity = open();
            pick(activity, 0, 1);
            assertEquals("备用行情", value(activity, 0).getText().toString());
            assertEquals("2|" + address + "|备用行情", QLSpUtils.getInstance().getString("switch_addr_hq"));
            // The pick stores the whole entry, and the quote connection then moves to the second
            // server.
            waitFor(() -> address.equals(hqNet.getConnectedAddress()));

            RiseFallListData[] reply = new RiseFallListData[1];
            Hq42Presenter presenter = new Hq42Presenter((ok, data) -> reply[0] = data);
            presenter.start();
            presenter.request();
            // A real request must get its list of two back over the new connection, which shows
            // the connection carries traffic and is not just recorded.
            waitFor(() -> reply[0] != null && reply[0].list.size() == 2);
        } finally {
            // Resets the app's connections and closes the extra server even when an assertion
            // fails.
            NettyManager.getInstance().resetConnections();
            channel.close().sync();
        }
    }

    @Test
    public void pickingATradeAddressSwitchesTheTradeService() throws Exception {
        // listen(0, 0) binds free ports, and classicPort is the one the trade address entry uses.
        TradeServer other = TradeServer.create().listen(0, 0);
        QlMobileApp app = QlMobileApp.getInstance();
        try {
            String entry = "2|127.0.0.1:" + other.classicPort + "|备用交易";
            putList("addr_trade", "1|127.0.0.1:17700|本地交易", entry);
            QLSpUtils.getInstance().putBoolean("mains_station_switch", false);
            QlgMainStationActivity activity = open();
            pick(activity, 1, 1);
            assertEquals("备用交易", value(activity, 1).getText().toString());
            assertEquals(entry, QLSpUtils.getInstance().getString("switch_addr_trade"));
            // The trade service is given the whole stored entry, while AppConfig ends up with the
            // host:port part and the name split out of it.
            assertEquals(entry, ARouter.getInstance().navigation(IHSTradeNettyService.class).getServerAddress());
            waitFor(() -> ("127.0.0.1:" + other.classicPort).equals(AppConfig.tradeServerAddr));
            assertEquals("备用交易", AppConfig.tradeServerName);
        } finally {
            // Closes both trade connections and stops the extra server even on failure.
            app.mTradeStockNet.close();
            app.mTradeRzrqNet.close();
            other.stop();
        }
    }

    @Test
    public void optionRowToastsWithoutAddressesAndOnlySavesAPick() {
        QLSpUtils.getInstance().putBoolean("mains_station_switch", false);
        QlgMainStationActivity activity = open();
        // With no addresses stored for the third row, clicking it shows a toast instead of opening
        // a sheet.
        click(value(activity, 2));
        assertEquals("无可选择的地址", ShadowToast.getTextOfLatestToast());

        // The list is stored after the screen opened, and the next click still offers it, so the
        // addresses are read at click time.
        putList("addr_trade_qq", "1|127.0.0.1:17800|期权一");
        pick(activity, 2, 0);
        assertEquals("期权一", value(activity, 2).getText().toString());
        // For this row only the shown name and the stored pick are checked.
        assertEquals("1|127.0.0.1:17800|期权一", QLSpUtils.getInstance().getString("switch_addr_trade_qq"));
    }
}
