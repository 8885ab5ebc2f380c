/*
 * A TradeNet subclass that turns link events and received frames into EventBus posts. onLinkUp
 * records the server and opens a session. The 0x92/0 reply fills sessionKey, and after that
 * callers send the login. Every result is posted as a ResponseEvent. Frames for 0602 take the
 * suitability path and all others the record path; stock holdings replies also feed the holdings
 * cache. Failed dials, drops and lock timeouts become DisconnectEvents only while logged in, with
 * codes from the overridable tradeType, timeoutCode and dropCode. RzrqTradeNet reuses this class
 * by overriding those.
 */
package com.obnonia.hstrade.common.net;

import android.os.Handler;
import android.os.Looper;

import com.gallenor.base.resp.ResponseEvent;
import com.gallenor.base.utils.STD;
import com.google.gson.Gson;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.DisconnectEvent;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.NetworkUtils;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.trade.login.SuitableBean;
import com.obnonia.hstrade.trade.login.SuitableEvent;
import com.obnonia.net.MC_FrameHead;
import com.obnonia.net.PackageManager;
import com.obnonia.wealth.holdingstock.HoldingStockCacheManager;
import com.obnonia.wealth.main.AppConfig;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 股票交易连接（业务类型 2，QlMobileApp.mTradeStockNet）。连上后先开会话（0x92/0，应答给出会话密钥），
 * 应答的 ResponseEvent 请登录方发登录（0x92/1，StockTradeNetProcess.sendLogin）。每个应答都以
 * ResponseEvent（业务类型、结果 100/102、主子功能号、请求类别、内容）发到 EventBus。
 */
public class StockTradeNet extends TradeNet {

    public StockTradeNet(QlMobileApp app) {
        super(app);
        businessType = 2;
    }

    /**
     * Subclasses override this with their own login flag. It gates reconnect and every
     * DisconnectEvent.
     */
    protected boolean isLogin() {
        return app.isTradeStockLogin;
    }

    /** DisconnectEvent 的类型：1 股票。 */
    protected int tradeType() {
        return 1;
    }

    /** DisconnectEvent 的断线代码：205 股票断线。 */
    protected int dropCode() {
        return 205;
    }

    /** DisconnectEvent 的超时代码：107 股票（已登录时连不上交易服务器）。 */
    protected int timeoutCode() {
        return 107;
    }

    /** 连接已建立：记下服务器（网络状态页显示），开会话。 */
    public void onLinkUp() {
        // Fields 1 and 2 of the '|'-separated userText are taken as the server address and name.
        AppConfig.tradeServerAddr = STD.splitField(userText, 1, '|');
        AppConfig.tradeServerName = STD.splitField(userText, 2, '|');
        // The old key is cleared before the new session request goes out, so no key carries over
        // from an earlier connection.
        Arrays.fill(sessionKey, (byte) 0);
        sendRequest(0x92, 0, new MDBFNew());
    }

    /** 连接断开（wasUp），或所有地址都连不上（已登录时另报超时）。 */
    public void onLinkDown(boolean wasUp) {
        // wasUp false means no address ever connected. The login side gets a 102 failure on
        // 0x92/0, and a logged-in user also gets a timeout event. A drop after connecting is
        // reported only when logged in.
        if (!wasUp) {
            EventBus.getDefault().post(new ResponseEvent(businessType, 102, 0x92, 0, 0, "连接交易服务器失败"));
            if (isLogin()) {
                EventBus.getDefault().post(new DisconnectEvent(tradeType(), timeoutCode()));
            }
        } else if (isLogin()) {
            EventBus.getDefault().post(new DisconnectEvent(tradeType(), dropCode()));
        }
    }

    @Override
    protected void onFrameReceived(MC_FrameHead head, byte[] body, int bodyLen) {
        // Function 0602 replies go to the suitability parser; everything else is parsed as
        // records.
        if (head.mainType == 6 && head.childType == 2) {
            handleSuitableBytes(body, bodyLen, head);
        } else {
            handleMdbfNewResponse(body, bodyLen, head);
        }
    }

    @Override
    protected void onResult(int resultCode, int mainType, int childType, Object data) {
        onResultWithCode(resultCode, mainType, childType, data, 0);
    }

    @Override
    protected void onResultWithCode(int resultCode, int mainType, int childType, Object data, int code) {
        // On the session-open reply, the ASCII bytes of field 12 become the key. At most 16 bytes
        // are copied, and a shorter key leaves the rest zero; for example, 10 bytes fill slots 0–9
        // and 10–15 stay 0.
        if (resultCode == 100 && mainType == 0x92 && childType == 0 && data instanceof MDBFNew) {
            byte[] key = ((MDBFNew) data).getString(12).getBytes(StandardCharsets.US_ASCII);   // 会话密钥
            Arrays.fill(sessionKey, (byte) 0);
            System.arraycopy(key, 0, sessionKey, 0, Math.min(key.length, 16));
        }
        // Only the stock connection (type 2) caches holdings, so 0501 replies on the margin
        // connection are not saved.
        if (businessType == 2 && resultCode == 100 && mainType == 5 && childType == 1 && data instanceof MDBFNew) {
            saveHoldStocks((MDBFNew) data);
        }
        // Posted for every result, after the session key and holdings side effects above have run.
        EventBus.getDefault().post(new ResponseEvent(businessType, resultCode, mainType, childType, code, data));
    }

    /** 股票持仓（0501）交给行情模块的持仓缓存（holdType 1：代码、市场、名称、数量、现价），在主线程存。 */
    private void saveHoldStocks(MDBFNew data) {
        // The rows are built on the calling thread and only the save is posted to the main thread.
        // The list is not touched again here after posting.
        final List<Map> rows = new ArrayList<>();
        for (int r = 0; r < data.getRecordCount(); r++) {
            data.moveTo(r);
            Map<String, String> row = new HashMap<>();
            row.put("type", "1");
            row.put("c", data.getString(183));
            row.put("m", data.getString(22));
            row.put("z", data.getString(184));
            row.put("v", data.getString(189));
            row.put("l", data.getString(192));
            rows.add(row);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The current time in milliseconds is passed as text along with the rows and type
                // 1.
                HoldingStockCacheManager.getInstance().saveHoldStocks(rows, String.valueOf(System.currentTimeMillis()), 1);
            }
        });
    }

    /** 已登录时重新连接（连上后重开会话，登录方再发登录）。 */
    @Override
    public void reconnect() {
        // Does nothing when not logged in, so network recovery before login does not redial.
        if (isLogin()) {
            connect();
        }
    }

    /** 结束会话并断开连接。 */
    public void close() {
        disconnect();
        // Session id and key are reset so that a later connect starts a fresh session.
        sessionId = 0;
        Arrays.fill(sessionKey, (byte) 0);
    }

    @Override
    protected void onSuitableBean(int type, SuitableBean bean) {
        EventBus.getDefault().post(new SuitableEvent(type, bean, this));
    }

    /** 适当性检查的应答交给页面（功能号 0602，请求类别为被检查的功能号）。 */
    @Override
    protected void onMdbfResponse(MDBFNew response, int mainType, int childType) {
        // The checked function is packed into the code. For example, main 3 and child 0 give
        // 0x0300, which is 768.
        EventBus.getDefault().post(new ResponseEvent(businessType, 100, 6, 2, mainType << 8 | childType, response));
    }

    /** 适当性检查（0602），带上原请求的字段。 */
    @Override
    protected void onSuitableSend(MDBFNew request, int mainType, int childType) {
        MDBFNew check = new MDBFNew();
        TradeInfoUitls.copy(request, check, 0);
        sendRequest(6, 2, check);
    }

    @Override
    protected void onLockTimeout() {
        if (isLogin()) {
            // Reported only while logged in.
            EventBus.getDefault().post(new DisconnectEvent(tradeType(), 202));
        }
    }

    /** 签署风险揭示用的请求文字：功能号、类别与应答各字段（按字段名）的 JSON。 */
    @Override
    protected String formatRequest(MDBFNew response, int mainType, int subType, int type) {
        Map<String, String> map = new LinkedHashMap<>();
        // For example, main 3 and sub 0x13 give "0313".
        map.put("func", String.format("%02x%02x", mainType, subType));
        map.put("type", String.valueOf(type));
        for (int i = 0; i < response.getFieldCount(); i++) {
            int id = response.getFieldId(i);
            String name = app.configManager.fieldNameMap.get(String.valueOf(id));
            // A field with no known name is keyed by its numeric id. LinkedHashMap keeps func and
            // type first and the fields in record order.
            map.put(name == null ? String.valueOf(id) : name, response.getString(id));
        }
        return new Gson().toJson(map);
    }

    /** 心跳：经典通道为 pageId 1 的空帧，直连通道为心跳包。 */
    @Override
    public void onHeartbeat() {
        // Skips the beat when either the trade link or the device network is down.
        if (!isConnected() || !NetworkUtils.isConnected(app.getContext())) {
            return;
        }
        byte[] beat;
        if (app.directConnect) {
            // The packer is looked up per business type, for example "trade2" for stocks and
            // "trade6" for margin.
            beat = PackageManager.getInstance("trade" + businessType).packHeartbeat();
        } else {
            MC_FrameHead head = new MC_FrameHead();
            // A header-only frame with no body, carrying the current session id.
            head.mainType = 0x92;
            head.pageId = 1;
            head.packageNum = 1;
            head.sessionId = sessionId;
            beat = new byte[MC_FrameHead.LEN];
            head.write(beat, 0);
        }
        sendBytes(beat, 0, beat.length);
    }
}
