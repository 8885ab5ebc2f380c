/*
 * Drives the app's two trade connections, mTradeStockNet and mTradeRzrqNet, against the trade
 * server started once per class. Replies is a BasePresenter that collects every network response;
 * await idles the main looper while it searches them by business type, main type and sub type. A
 * login first waits for the connect reply at 0x92/0, then sends the login and reads the holders
 * table from 0x92/1. After each test both nets are closed and the direct-connect and GMSSL flags
 * are reset, so the next test starts from classic frames.
 */
package com.obnonia.hstrade.common.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.gallenor.base.resp.ResponseEvent;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.login.TradeLoginBean;
import com.obnonia.net.MC_FrameHead;
import com.obnonia.net.netty.gmssl.hs.GMSSL_HSNettyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.trade.Session;
import stubs.server.trade.TradeServer;

/** The two trade connections against the stand-in trade server on loopback. */
@RunWith(RobolectricTestRunner.class)
public class TradeNetTest {
    private final QlMobileApp app = QlMobileApp.getInstance();
    private final Replies replies = new Replies();

    @BeforeClass
    public static void startServer() throws Exception {
        TradeServer.startOnce();
    }

    @Before
    public void listen() {
        replies.start();
    }

    @After
    public void closeNets() {
        replies.stop();
        app.mTradeStockNet.close();
        app.mTradeRzrqNet.close();
        app.directConnect = false;
        app.isGMSSL = false;
    }

    @Test
    public void logsInOverClassicFrames() throws Exception {
        login(app.mTradeStockNet, "880001", "135790", "A880000001");
        login(app.mTradeRzrqNet, "990001", "246800", "E990000001");
    }

    @Test
    public void logsInOverDirectJson() throws Exception {
        app.directConnect = true;
        // Direct connection needs an address list for the server's direct port, and both nets are
        // re-initialised with it before they connect.
        List<String> direct = Arrays.asList("1|127.0.0.1:" + TradeServer.DIRECT_PORT + "|直连交易");
        app.initStockTradeNetNew(direct);
        app.initRzrqTradeNet(direct);
        login(app.mTradeStockNet, "880001", "135790", "A880000001");
        login(app.mTradeRzrqNet, "990001", "246800", "E990000001");
    }

    @Test
    public void logsInOverGmssl() throws Exception {
        app.directConnect = true;
        app.isGMSSL = true;
        login(app.mTradeStockNet, "880001", "135790", "A880000001");
        // A GMSSL login goes through GMSSL_HSNettyManager, so the connection is checked there by
        // the net's business type.
        assertTrue(GMSSL_HSNettyManager.getInstance().isConnected(app.mTradeStockNet.businessType));
    }

    @Test
    public void wrongPasswordGivesTheServersText() throws Exception {
        app.mTradeStockNet.connect();
        // Type 2 is the stock net's business type here. The connect reply must carry 100, the same
        // result a good login gives.
        assertEquals(100, replies.await(2, 0x92, 0).getResultCode());
        StockTradeNetProcess.sendLogin(app.mTradeStockNet, bean("880001", "000000"), "", 0);
        ResponseEvent reply = replies.await(2, 0x92, 1);
        // A wrong password gives result 102, with the server's text as the data in place of a
        // holders table.
        assertEquals(102, reply.getResultCode());
        assertEquals("资金账号或交易密码错误", reply.getData());
    }

    @Test
    public void assemblesACompressedMultiPackageReply() throws Exception {
        MDBFNew rows = new MDBFNew();
        // 3000 rows make the reply large enough to be split into several frames, compressed and
        // encrypted, as the check on the first frame's head confirms.
        for (int i = 0; i < 3000; i++) {
            rows.addRecord();
            rows.setString(183, String.format("%06d", i));
            rows.setString(190, "证券" + i);
        }
        Session session = new Session();
        session.id = 4321;
        MC_FrameHead request = new MC_FrameHead();
        request.mainType = 5;
        request.childType = 0x22;
        request.sessionId = session.id;
        // Builds the reply frames directly, with no socket, for the session id set in the request
        // head.
        List<byte[]> frames = TradeServer.create().frames(session, request, rows);
        MC_FrameHead head = new MC_FrameHead();
        head.read(frames.get(0), 0);
        assertTrue(frames.size() > 1 && head.zip == 1 && head.crypt == 1);

        for (byte[] frame : frames) {
            // Frames are fed in order as if read from the socket. The reply awaited below must
            // hold all 3000 rows, so the parts have to be joined before delivery.
            app.mTradeStockNet.parseReceivedPacket(frame, frame.length);
        }
        MDBFNew all = (MDBFNew) replies.await(2, 5, 0x22).getData();
        assertEquals(3000, all.getRecordCount());
        all.moveTo(2999);
        assertEquals("证券2999", all.getString(190));
    }

    @Test
    public void requestNumbersSkip999() throws Exception {
        Field reqCode = TradeNet.class.getDeclaredField("reqCode");
        reqCode.setAccessible(true);
        // Setting the private static counter to 997 makes two calls cross 999: the first gives
        // 998, and the second skips 999 and gives 1000.
        reqCode.set(null, (short) 997);
        Method next = TradeNet.class.getDeclaredMethod("nextReqCode");
        next.setAccessible(true);
        assertEquals((short) 998, next.invoke(null));
        assertEquals((short) 1000, next.invoke(null));
    }

    private void login(TradeNet net, String account, String password, String shHolder) throws Exception {
        net.connect();
        assertEquals(100, replies.await(net.businessType, 0x92, 0).getResultCode());
        StockTradeNetProcess.sendLogin(net, bean(account, password), "", 0);
        ResponseEvent reply = replies.await(net.businessType, 0x92, 1);
        assertEquals(100, reply.getResultCode());
        MDBFNew holders = (MDBFNew) reply.getData();
        assertEquals(2, holders.getRecordCount());
        holders.moveToFirst();
        assertEquals(shHolder, holders.getString(190));
        assertEquals(account, holders.getString(8));
    }

    private static TradeLoginBean bean(String account, String password) {
        TradeLoginBean bean = new TradeLoginBean();
        bean.account = account;
        bean.password = password;
        return bean;
    }

    /** Trade replies as a presenter receives them. */
    public static class Replies extends BasePresenter {
        private final List<ResponseEvent> events = new ArrayList<>();

        @Override
        public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
            // Responses are kept in arrival order, so await takes the earliest match.
            events.add(new ResponseEvent(auxiliary, errorCode, mainId, subId, 0, response));
        }

        public ResponseEvent await(int type, int main, int sub) throws InterruptedException {
            // Polls every 10 ms for up to 10 seconds. It idles the main looper on each pass so
            // that responses posted to it are delivered before the list is scanned.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
                ShadowLooper.idleMainLooper();
                for (ResponseEvent e : events) {
                    if (e.getType() == type && e.getMainType() == main && e.getChildType() == sub) {
                        // The match is removed so that a later await for the same types needs a
                        // new reply. The return right after it ends the loop before iterating
                        // further.
                        events.remove(e);
                        return e;
                    }
                }
            }
            // fail throws AssertionError, so the return after it is never reached.
            fail("no reply " + type + ":" + main + "/" + sub);
            return null;
        }
    }
}
