/*
 * Abstract base for a trade connection that turns request records into frames, encrypts them with
 * the session key and sends them through one of three netty managers, chosen by the app's
 * directConnect and isGMSSL flags. Incoming bytes go through parseReceivedPacket, which checks the
 * header and session id, decrypts and expands the body, then records an error result or passes the
 * body to onFrameReceived. Subclasses rebuild multi-packet bodies with handleMdbfResponse or
 * handleMdbfNewResponse. Heartbeat, lock and poll timers are restarted by the send methods and
 * cancelled in disconnect. An optional suitability step holds back matching requests and keeps a
 * copy to resend once the user answers the prompt.
 */
package com.obnonia.hstrade.common.net;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.Trade_NetChangeEvent;
import com.obnonia.hstrade.common.gp_direct_netty.HS_NettyManager;
import com.obnonia.hstrade.common.gp_gmssl_netty.GMSSL_HSTradeRespListener;
import com.obnonia.hstrade.common.net.utils.MDBF;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.net_netty.HS_Old_NettyManager;
import com.obnonia.hstrade.common.utils.AddrUtils;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.NetworkUtils;
import com.obnonia.hstrade.common.utils.TextContentUtils;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.trade.login.SuitableBean;
import com.obnonia.hstrade.trade.login.SuitableButton;
import com.obnonia.hstrade.trade.login.SuitableTradeBean;
import com.obnonia.hstrade.trade.login.SuitableUtil;
import com.obnonia.hstrade.trade.presenter.StockTradePresenter;
import com.obnonia.hstrade.trade.stocktrade.fund.event.QuietEvent;
import com.obnonia.net.CDataEncrypt;
import com.obnonia.net.CMobileProt;
import com.obnonia.net.MC_FrameHead;
import com.obnonia.net.MLZW8192;
import com.obnonia.net.PackageManager;
import com.obnonia.net.netty.TradeRespListener;
import com.obnonia.net.netty.gmssl.hs.CreateHSTradeRespListenerMethond;
import com.obnonia.net.netty.gmssl.hs.GMSSL_HSNettyManager;
import com.gallenor.base.constant.QSDM;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.base.utils.STD;
import com.gallenor.base.utils.ToastUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Subclasses supply frame handling, result delivery, reconnect and the suitability UI hooks. The
 * shared fields below carry state from parsing to notification, so notifyResult reports whatever
 * the last parsed frame stored.
 */
public abstract class TradeNet {
    private static final String logTag = TradeNet.class.getSimpleName();

    // 用于存放 子标记的map
    public Map<Integer, Integer> subTypeMap;
    /**
     * Selects the per-business client inside each netty manager and the PackageManager instance
     * named "trade" plus this value. sendBytes gives values 2 and 6 special reconnect handling.
     */
    public int businessType;

    /**
     * Key used to encrypt outgoing frames and to decrypt incoming frames with crypt == 1. The 0x90
     * subtype 0x14/0x15 exchange uses CDataEncrypt.defaultKey instead.
     */
    protected byte[] sessionKey;

    /**
     * Holds the last result: the error text for an error frame, an empty string for a normal frame
     * until a subclass replaces it, or a fully assembled MDBF/MDBFNew.
     */
    protected Object responseData;

    /**
     * Set to 102 for error frames and 100 for normal frames by parseReceivedPacket.
     */
    private int resultCode;

    /**
     * Copied from the last parsed header and reported through onResult/onResultWithCode.
     */
    private int mainType;

    /**
     * Copied from the last parsed header. A normal frame whose value equals pendingSubType marks
     * the request as answered.
     */
    private int childType;

    /**
     * Zero means no session is known yet. The first accepted frame adopts its header session id,
     * and any later frame with a different id is rejected with -10. The old-path connect resets it
     * to 0.
     */
    public int sessionId;

    public QlMobileApp app;

    /**
     * Accumulates MDBFNew packets until the record count reaches the total count. It is null
     * between responses.
     */
    protected MDBFNew partialMdbfNew;

    /**
     * Accumulates multi-packet MDBF bodies and is set back to null once the last packet has been
     * published.
     */
    protected MDBF partialMdbf;

    protected ByteArrayOutputStream byteBuffer;

    public String userText;

    /**
     * Each send method sets this equal to the subtype just before packing, so it is passed into
     * the frame and stored in subTypeMap.
     */
    public int lastSubType;

    /**
     * Passed to the direct connect calls. It is 6012 when app.qsdm is 0, 5011 when it is 4000, and
     * 0 otherwise.
     */
    private short tradeCode;

    /**
     * Restarted on most sends and fires every 20 seconds. disconnect cancels it and sets it to
     * null.
     */
    private Timer heartbeatTimer;

    /**
     * Fires onLockTimeout after the configured idle period. It is restarted by sendOldRequest for
     * subtypes other than 0 and 1.
     */
    private Timer lockTimer;

    /**
     * Started by sendOldRequest. It calls reconnect every 25 seconds until responseDone becomes
     * true.
     */
    private Timer pollTimer;

    protected StockTradePresenter<? extends TradeNet> presenter;

    /**
     * Read once in the constructor from the ini section "SuitableSwitch", key "suitable". Only the
     * value 1 enables the suitability gate.
     */
    private boolean suitableEnabled;

    /**
     * Expands frame bodies whose header zip flag is 1.
     */
    private MLZW8192 compressor;

    /**
     * Subtype of the most recent send. parseReceivedPacket compares it with incoming child types.
     */
    private int pendingSubType;

    /**
     * Cleared by each send and set by every terminal outcome of parseReceivedPacket. The poll task
     * stops reconnecting once it is true.
     */
    private boolean responseDone;

    private boolean pendingFlag;

    // 新直通车工具类
    HS_Old_NettyManager oldNettyManager;
    /**
     * The manager fields are filled from getInstance by connect, disconnect or isConnected.
     * sendBytes dereferences them directly, so one of those calls must run before the first direct
     * send.
     */
    HS_NettyManager nettyManager;
    GMSSL_HSNettyManager gmsslNettyManager;

    /**
     * Registers this object with EventBus so onEvent receives network-change events. The
     * isRegistered check prevents a second registration if a subclass constructor registers too.
     */
    public TradeNet(QlMobileApp app) {
        presenter = new StockTradePresenter<>(this);
        pendingFlag = false;
        tradeCode = 0;

        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

        // Uses the constructor parameter because this.app is not assigned until the next
        // statement.
        suitableEnabled = app.getMIniFile().getInt("SuitableSwitch",
                "suitable", 0) == 1;

        this.app = app;
        // Chooses the tradeCode from app.qsdm. Any value other than 0 or 4000 leaves tradeCode at
        // 0.
        if (this.app.qsdm == 0)
            tradeCode = 6012;
        else if (this.app.qsdm == 4000)
            tradeCode = 5011;

        subTypeMap = new HashMap<>();
        // The key buffer is allocated with 17 bytes; CDataEncrypt.crypt reads it on every
        // encrypted send and receive.
        sessionKey = new byte[17];
        compressor = new MLZW8192();
    }

    /**
     * Called by parseReceivedPacket for non-error frames. The length argument is the expanded
     * length when the frame was zipped, and otherwise the decrypt result or outLen.
     */
    protected abstract void onFrameReceived(MC_FrameHead head, byte[] body,
                                            int bodyLen);

    /**
     * Receives the shared result fields through notifyResult, which runs for error frames and for
     * completed MDBFNew responses whose pageId is 0.
     */
    protected abstract void onResult(int resultCode, int mainType,
                                     int childType, Object data);

    /**
     * Receives the same fields plus the header pageId when an MDBFNew response completes with a
     * pageId above zero.
     */
    protected abstract void onResultWithCode(int resultCode, int mainType, int childType, Object data, int code);

    /**
     * Invoked by the poll timer, by a network-reconnected event, and by sendBytes when a logged-in
     * stock or margin channel has dropped.
     */
    protected abstract void reconnect();

    /**
     * The type argument is 1 for a parsed suitability reply, 2 for the advise text, 3 for a
     * formatted signing request, and 4 for the special formatted-text case.
     */
    protected abstract void onSuitableBean(int type, SuitableBean bean);

    /**
     * Receives the stored suitability response at the start of every non-null button click.
     */
    protected abstract void onMdbfResponse(MDBFNew response, int mainType,
                                           int childType);

    /**
     * Receives the original request when the suitability check matches. A copy is kept in
     * suitableRequest for the resend.
     */
    protected abstract void onSuitableSend(MDBFNew response, int mainType,
                                           int childType);

    /**
     * Runs on the lock Timer's background thread, not on the main thread.
     */
    protected abstract void onLockTimeout();

    /**
     * No-op hook called when the suitability button type is "0", before the QuietEvent is posted.
     */
    public void onEmptyHook() {

    }

    /**
     * The type argument is 2 on the qsdm 96 branch and 3 on the general branch of
     * onSuitableButtonClick.
     */
    protected abstract String formatRequest(MDBFNew request, int mainType,
                                            int subType, int type);

    /**
     * Called on the heartbeat Timer thread, and only when QSDM.isSecondaryCode(app.qsdm) is true.
     */
    public abstract void onHeartbeat();

    /**
     * Replaces any running heartbeat timer so each send keeps only one timer alive. The new timer
     * fires at once and then every 20000 ms.
     */
    private void startHeartbeat() {
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
            heartbeatTimer = null;
        }

        heartbeatTimer = new Timer();
        heartbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (QSDM.isSecondaryCode(app.qsdm)) {
                    onHeartbeat();
                }
            }
        }, 0, 20000);
    }

    /**
     * Shared by all instances, so every TradeNet draws from one sequence.
     */
    private static short reqCode = 0;

    /**
     * Increments and wraps before reaching 0x7FFE and skips 999. For example, 998 returns 1000,
     * and 32765 becomes 32766, wraps and returns 0, so 0 can be handed out.
     */
    private static short nextReqCode() {
        reqCode++;
        if (reqCode == 0x7FFE) {
            reqCode = 0;
        }
        QlgLog.debug(logTag, "getReqCode....getReqCode " + reqCode);
        // 请求号跳过999
        if (reqCode == 999) {
            reqCode++;
            if (reqCode == 0x7FFE) {
                reqCode = 0;
            }
        }
        return reqCode;
    }

    /**
     * Cancels the previous poll timer and schedules a new one with a 25-second delay and period.
     * The return value is always 0.
     */
    private int startPollTask() {
        int ret = -33;

        if (pollTimer != null) {
            pollTimer.cancel();
        }

        pollTimer = new Timer();
        pollTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Once a response or error has set responseDone, later ticks do nothing. The timer
                // itself keeps running until stopPollTimer, disconnect or the next startPollTask.
                if (responseDone) {
                    return;
                }
                reconnect();
                L.log("tetetetetetete");

            }
        }, 25 * 1000, 25 * 1000);

        ret = 0;
        return ret;
    }

    /**
     * Assembles MDBF bodies by packet numbers. For packageNum 3, packet 0 decodes afresh, packet 1
     * appends, and packet 2 appends and publishes to responseData. It never notifies, so the
     * caller must call notifyResult. Exceptions are only logged, which leaves any partial
     * accumulator in place.
     */
    protected void handleMdbfResponse(byte[] body, int bodyLen, MC_FrameHead head) {
        try {
            if (partialMdbf == null) {
                partialMdbf = new MDBF();
            }
            if (head.packageNum > 1) {
                if (head.packageNo == 0) {
                    partialMdbf.decode(body, 0, bodyLen);
                } else {
                    partialMdbf.append(body, 0, bodyLen);
                }
                if (head.packageNo == head.packageNum - 1) {
                    responseData = partialMdbf;
                    partialMdbf = null;
                }
            } else {
                // A single-packet response decodes into the accumulator and publishes it at once.
                partialMdbf.decode(body, 0, bodyLen);
                responseData = partialMdbf;
                partialMdbf = null;
            }
        } catch (Exception e) {
            L.e(logTag, "reponse_MDBF--->" + e.toString());
        }
    }

    /**
     * Assembles MDBFNew bodies by record count rather than packet numbers. For a total of 50, a
     * first packet with 20 records waits and a second with 30 completes it. On completion it
     * publishes and notifies, using the code path when the header pageId is above zero.
     */
    protected void handleMdbfNewResponse(byte[] body, int bodyLen, MC_FrameHead head) {
        try {
            if (partialMdbfNew == null) {
                partialMdbfNew = new MDBFNew();
                partialMdbfNew.decode(body, 0, bodyLen);
            } else {
                partialMdbfNew.append(body, 0, bodyLen);
            }
            int allSize = partialMdbfNew.getTotalCount();
            if (partialMdbfNew.getRecordCount() == allSize) {
                responseData = partialMdbfNew;
                partialMdbfNew = null;

                if (head.pageId > 0x00) {
                    notifyResultCode(head.pageId);
                } else {
                    notifyResult();
                }
            }
        } catch (Exception e) {
            L.e(logTag, "reponse_MDBF--->" + e.toString());
        }
    }

    /**
     * Cancels the poll timer but keeps the reference. startPollTask cancels it again harmlessly
     * before replacing it.
     */
    public void stopPollTimer() {
        if (pollTimer != null) {
            pollTimer.cancel();
        }
    }

    /**
     * Synchronized so concurrent connect, event and caller threads do not interleave teardown. It
     * closes only this businessType's client on the manager chosen by the same flags as connect,
     * then cancels the timers. Only the heartbeat reference is cleared.
     */
    public synchronized void disconnect() {
        if (QlMobileApp.getInstance().directConnect) {
            if (QlMobileApp.getInstance().isGMSSL) {
                gmsslNettyManager = GMSSL_HSNettyManager.getInstance();
                gmsslNettyManager.disconnect(businessType);
            } else {
                nettyManager = HS_NettyManager.getInstance();
                nettyManager.disconnect(businessType);
            }
        } else {
            oldNettyManager = HS_Old_NettyManager.getInstance();
            oldNettyManager.disconnect(businessType);
        }

        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer.purge();
            heartbeatTimer = null;
            QlgLog.debug("关闭心跳包Timer>>>");
        }

        if (lockTimer != null)
            lockTimer.cancel();

        if (pollTimer != null)
            pollTimer.cancel();

        if (retryTimer != null)
            retryTimer.cancel();
    }

    /**
     * Saved when a request is held back for suitability. A suitableMainType of 0 means no held
     * request exists.
     */
    private int suitableMainType, suitableSubType;

    private MDBFNew suitableRequest, suitableResponse;

    /**
     * Replays the held copy through sendRequest, which skips the suitability gate, so the replay
     * cannot be held back again. Fields changed in onSuitableButtonClick are sent with it.
     */
    public void resendSuitableRequest() {
        if (suitableMainType != 0) {
            if (suitableRequest != null) {
                sendRequest(suitableMainType, suitableSubType, suitableRequest);
            }
        }
    }

    public void connect() {
        // Without network it returns silently; checkNetwork has already shown the toast.
        if (!checkNetwork()) {
            return;
        }

        // 解析地址 服务器地址管理类
        if (QlMobileApp.getInstance().tradeAddrList.isEmpty()) {
            QlMobileApp.getInstance().tradeAddrList = AddrUtils.getAddrList(
                    "addr_trade", "GpIp");
        }

        if (QlMobileApp.getInstance().directConnect) {
            // Disconnecting first closes the previous client and timers before a new connection is
            // opened.
            disconnect();
            List<String> gmsslAddress = new ArrayList<>();
            if (QlMobileApp.getInstance().isGMSSL) {
                // The GMSSL path connects to this fixed list instead of tradeAddrList. The
                // listener factory and init must run before getClient and connect.
                gmsslAddress.add("gmssl-trade.example:7070");
                gmsslNettyManager = GMSSL_HSNettyManager.getInstance();
                gmsslNettyManager.setListenerCreator(new CreateHSTradeRespListenerMethond() {
                    @Override
                    public TradeRespListener create(int businessType) {
                        return new GMSSL_HSTradeRespListener(businessType);
                    }
                });
                gmsslNettyManager.init(QlMobileApp.getInstance().getContext());
                gmsslNettyManager.getClient(businessType);
                gmsslNettyManager.connect(gmsslAddress, tradeCode);
            } else {
                nettyManager = HS_NettyManager.getInstance();
                // getClient is called before connect so a client exists for this businessType.
                nettyManager.getClient(businessType);
                nettyManager.connect(QlMobileApp.getInstance().tradeAddrList, tradeCode);
            }
        } else {
            disconnect();
            // Only the old path resets the session id, so the first frame on the new connection
            // sets it again.
            sessionId = 0;
            oldNettyManager = HS_Old_NettyManager.getInstance();
            oldNettyManager.getClient(businessType)
                    .connect(QlMobileApp.getInstance().tradeAddrList);
        }
    }

    public void notifyResult() {
        onResult(resultCode, mainType, childType, responseData);
    }

    /**
     * Reads the lock period in minutes from TRADE_LOCK_TIME. 0 falls back to 100000. A setting of
     * 5 gives 5 * 60 * 1000 = 300000 ms for both the delay and the period. It always returns 0.
     */
    public int startLockTimer() {
        int ret = -33;

        if (lockTimer != null) {
            lockTimer.cancel();
        }

        int lockTime = QLSpUtils.getInstance().getInt("TRADE_LOCK_TIME");// 交易锁屏时间

        if (lockTime == 0) {
            lockTime = 100000;
        }

        lockTimer = new Timer();
        lockTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                onLockTimeout();
            }
        }, lockTime * 60 * 1000, lockTime * 60 * 1000);

        ret = 0;
        return ret;
    }

    /**
     * Delivered on the main thread. A reconnected network triggers reconnect, and a lost network
     * tears the connection down.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Trade_NetChangeEvent event) {
        // 网络出现断开再接上的情况需要重新连接
        if (event.isConnected()) {
            reconnect();
        } else {
            disconnect();
        }
    }

    /**
     * 是否已经连接成功
     */
    public boolean isConnected() {
        // Picks the manager by the same flags as connect. As a side effect it refreshes the cached
        // manager field that sendBytes later uses.
        boolean isConnected = false;

        if (QlMobileApp.getInstance().directConnect) {
            if (QlMobileApp.getInstance().isGMSSL) {
                gmsslNettyManager = GMSSL_HSNettyManager.getInstance();
                isConnected = gmsslNettyManager.isConnected(businessType);
            } else {
                nettyManager = HS_NettyManager.getInstance();
                isConnected = nettyManager.isConnected(businessType);
            }
        } else {
            oldNettyManager = HS_Old_NettyManager.getInstance();
            isConnected = oldNettyManager.isConnected(businessType);
        }

        return isConnected;
    }

    /**
     * Decides whether a request needs a suitability prompt. Both configured lists are merged; an
     * entry matches when its trade types cover mainType/subType and either its business codes are
     * empty or one nonzero code equals field 219 of the request. On a match the request is copied,
     * handed to onSuitableSend and not sent, and the method returns 0. Otherwise it is sent
     * directly.
     */
    private int sendSuitableRequest(int mainType, int subType,
                                    MDBFNew request) {
        String tradeMap = QLSpUtils.getInstance().getString("suitable_trade_list");
        String fundMap = QLSpUtils.getInstance().getString("suitable_fund_list");
        String business = request.getString(219);

        // If both config strings are empty, the check is skipped and the request goes straight to
        // sendRequest.
        if (!TextUtils.isEmpty(tradeMap) || !TextUtils.isEmpty(fundMap)) { //配置信息是否为空
            boolean isShowSuitable = false;
            List<SuitableTradeBean> list = app.configManager.parseSuitableTradeList(tradeMap);
            list.addAll(app.configManager.parseSuitableTradeList(fundMap));
            for (SuitableTradeBean suitableTradeBean : list) {
                boolean contains = SuitableUtil.contains(suitableTradeBean.tradeTypes, mainType, subType);
                if (contains) {
                    if (suitableTradeBean.businessCodes.size() == 0) { // 全部有
                        isShowSuitable = true;
                        break;
                    } else { //多个业务代码
                        for (Integer BCode : suitableTradeBean.businessCodes) {
                            // A code of 0 never matches, even when field 219 holds "0". The break
                            // leaves only the inner loop, but the flag stays true, so the outcome
                            // is the same.
                            if (TextUtils.equals(business, String.valueOf(BCode)) && BCode != 0) {
                                isShowSuitable = true;
                                break;
                            }
                        }
                    }
                }
            }
            if (isShowSuitable) { // 发送适当性请求
                suitableMainType = mainType;
                suitableSubType = subType;
                // A fresh MDBFNew receives the copy, so later edits to the caller's request do not
                // reach the held copy.
                suitableRequest = null;
                if (suitableRequest == null)
                    suitableRequest = new MDBFNew();
                TradeInfoUitls.copy(request, suitableRequest, 0); //复制数据
                onSuitableSend(request, suitableMainType, suitableSubType);
                return 0;
            } else { // 不需要适当性
                return sendRequest(mainType, subType, request);
            }
        } else {
            return sendRequest(mainType, subType, request);
        }
    }


    public void notifyResultCode(int errorCode) {
        onResultWithCode(resultCode, mainType, childType, responseData, errorCode);
    }

    /**
     * Sends an MDBF request on the older path. Only record 0 is encoded (count 1). Unlike
     * sendRequest, it checks the network itself, starts the lock timer for subtypes other than 0
     * and 1, and starts the poll task. The result is -1 without network, otherwise whatever
     * sendBytes returns.
     */
    protected int sendOldRequest(int mainType, int subType,
                                 MDBF request) {
        L.log(logTag, "tagAddRequestmaintype:" + mainType + "~subtype:" + subType);
        int ret = -33;
        if (!checkNetwork()) {
            ret = -1;
            return ret;
        }

        if (subType != 0 && subType != 1) {
            startLockTimer();
        }

        // Equivalent to excluding mainType 146 with subtype 0 or 1; every other pair restarts the
        // heartbeat.
        if ((mainType != 146 || subType != 0)
                && (mainType != 146 || subType != 1)) {
            startHeartbeat();
        }

        pendingSubType = subType;
        responseDone = false;
        startPollTask();

        // The body is encoded after MC_FrameHead.LEN reserved bytes, so the packer can write the
        // header in front within the same 20480-byte buffer.
        byte[] pOutBuf = new byte[20480];

        int headLen = MC_FrameHead.LEN;
        int outPos = headLen;
        int out_max = pOutBuf.length - outPos;

        int requestLen = request.encode(0, 1, pOutBuf, outPos, out_max);
        int contentLen = requestLen;
        lastSubType = subType;

        // Only mainType 0x90 with subtype 0x14 or 0x15 is framed without encryption. Every other
        // request is encrypted in place after the header with sessionKey.
        if ((mainType == 0x90 && (subType == 0x14 || subType == 0x15))
                ) {
            L.log(logTag, "maintype==144 && (subtype==20 || subtype==21)");
            if (requestLen >= 0) {
                contentLen = CMobileProt.packPlainFrame(mainType, subType, 0, sessionId,
                        lastSubType, pOutBuf, 0, requestLen + headLen, 1);
            }
        } else {
            // 交易加密
            if (requestLen >= 0) {
                contentLen = CDataEncrypt.crypt(pOutBuf, headLen, requestLen,
                        pOutBuf, headLen, pOutBuf.length - headLen, sessionKey);
            }

            subTypeMap.put(subType, lastSubType);

            contentLen = CMobileProt.packFrame(mainType, subType, 0, sessionId,
                    lastSubType, pOutBuf, 0, contentLen + headLen, 1);
        }

        if (QlMobileApp.getInstance().directConnect) {
            // 封装请求包
            Map<String, String> request_map = new HashMap<>();
            // The direct path sends JSON instead of the packed frame. Field ids are mapped to
            // names through app.trade_DLXXDZB; id 0, unmapped ids and empty values are dropped.
            for (int i = 0; i < request.getFieldCount(); i++) {
                int DLXXB = request.getFieldId(i);
                String value = request.getString(DLXXB);

                if (DLXXB == 0)
                    continue;

                // 根据直通车地址配置 获取发包key
                String key = app.trade_DLXXDZB.get("" + DLXXB);

                if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value))
                    continue;

                request_map.put(key, String.valueOf(value));

            }

            Gson gson = new Gson();
            String json_request = gson.toJson(request_map);

            QlgLog.debug(logTag, "request json length:" + json_request.length());

            // 通过包管理类 封包
            PackageManager packageManager = PackageManager.getInstance("trade" + businessType);

            byte[] request_obt = packageManager.pack(json_request);

            // The direct path of sendBytes sends the whole array and ignores the length, so 0 is
            // passed here.
            contentLen = sendBytes(request_obt, 0, 0);

            ret = contentLen;
        } else {
            L.i(logTag, "股票登录成功:senddata" );
            ret = sendBytes(pOutBuf, 0, contentLen);
        }

        return ret;
    }

    /**
     * Main send path for MDBFNew requests. It adds trade info, encodes all records and frames them
     * with field 1587 as the sequence value. There is no network check here, but sendBytes
     * performs one. It starts no lock or poll timer, so a missing reply does not trigger a
     * reconnect from this method.
     */
    protected int sendRequest(int mainType, int subType,
                              MDBFNew request) {
        int ret = -33;
        QlgLog.debug(logTag, "maintype:" + mainType + "subtype:" + subType);
        if ((mainType != 146 || subType != 0)
                && (mainType != 146 || subType != 1)) {
            startHeartbeat();
        }

        TradeInfoUitls.addTradeInfo(request);

        pendingSubType = subType;
        responseDone = false;

        byte[] pOutBuf = new byte[20480];

        int headLen = MC_FrameHead.LEN;
        int outPos = headLen;
        int out_max = pOutBuf.length - outPos;

        int requestLen = request.encode(0,
                request.getRecordCount(), pOutBuf, outPos, out_max);
        int contentLen = requestLen;
        lastSubType = subType;
        // Same plain-frame exception as sendOldRequest: only 0x90 with subtype 0x14/0x15 skips
        // encryption.
        if ((mainType == 0x90 && (subType == 0x14 || subType == 0x15))) {
            QlgLog.i(logTag, "maintype==144 && (subtype==20 || subtype==21)");
            if (requestLen >= 0) {
                contentLen = CMobileProt.packPlainFrame(mainType, subType, 0, sessionId,
                        lastSubType, pOutBuf, 0, requestLen + headLen, 1);
            }
        } else {
            // 交易加密
            if (requestLen >= 0) {
                contentLen = CDataEncrypt.crypt(pOutBuf, headLen, requestLen,
                        pOutBuf, headLen, pOutBuf.length - headLen, sessionKey);
            }

            subTypeMap.put(subType, lastSubType);
            contentLen = CMobileProt.packMdbfFrame(mainType, subType,
                    request.getInt(1587),
                    sessionId,
                    lastSubType, pOutBuf, 0,
                    contentLen + headLen, 1);
        }

        if (QlMobileApp.getInstance().directConnect) {

            int SequenceNo = request.getInt(1587);// 流水号

            // With several records, each becomes a name-to-value map in a JSON array. Ids missing
            // from fieldNameMap all map to the empty-string key, so within one record the last
            // such field overwrites earlier ones.
            if (request.getRecordCount() > 1) {

                List<Map<String, Object>> mListResultMap = new ArrayList<>();

                for (int i = 0; i < request.getRecordCount(); i++) {
                    request.moveTo(i);

                    Map<String, Object> map = new HashMap<String, Object>();

                    for (int j = 0; j < request.getFieldCount(); j++) {

                        int DLXXB = request.getFieldId(j);
                        String value = request.getString(DLXXB);

                        String key = "";
                        if (app.configManager.fieldNameMap.containsKey(DLXXB + "")) {
                            key = app.configManager.fieldNameMap.get("" + DLXXB)
                                    .toString();
                        } else {
                            key = "";
                        }

                        // Empty values are kept as "" rather than dropped, unlike the
                        // sendOldRequest mapping.
                        if (value.length() > 0) {
                            map.put(key, value);
                        } else {
                            map.put(key, "");
                        }
                    }
                    mListResultMap.add(map);

                }

                Gson gson = new Gson();
                String json_request = gson.toJson(mListResultMap);
                QlgLog.debug(logTag, "request json length:" + json_request.length());

                //  通过包管理类 封包
                PackageManager packageManager = PackageManager.getInstance("trade" + businessType);
                // A positive field 1587 is cast to short, so 40000 becomes -25536. A value of 0 or
                // below draws the shared counter instead.
                short tradeNum = SequenceNo > 0 ? (short) SequenceNo : nextReqCode();

                byte[] request_obt = packageManager.packList(json_request, mainType, subType, tradeNum);

                contentLen = sendBytes(request_obt, 0, 0);

                ret = contentLen;
                return ret;

            } else {
                // A single record is sent as one JSON object through packMap instead of packList.
                Map<String, Object> map = new HashMap<String, Object>();

                for (int j = 0; j < request.getFieldCount(); j++) {
                    int DLXXB = request.getFieldId(j);

                    String value = request.getString(DLXXB);

                    String key = "";
                    if (app.configManager.fieldNameMap.containsKey(DLXXB + "")) {
                        key = app.configManager.fieldNameMap.get("" + DLXXB).toString();
                    } else {
                        key = "";
                    }

                    if (value.length() > 0) {
                        map.put(key, value);
                    } else {
                        map.put(key, "");
                    }
                }

                Gson gson = new Gson();
                String json_request = gson.toJson(map);


                // 通过包管理类 封包
                PackageManager packageManager = PackageManager.getInstance("trade" + businessType);
                short tradeNum = SequenceNo > 0 ? (short) SequenceNo : nextReqCode();

                byte[] request_obt = packageManager.packMap(json_request, mainType, subType, tradeNum);

                // contentLen is passed as the length here, but the direct path of sendBytes does
                // not use it.
                contentLen = sendBytes(request_obt, 0, contentLen);

                ret = contentLen;

            }
        } else {
            ret = sendBytes(pOutBuf, 0, contentLen);
        }

        return ret;
    }

    /**
     * Reads field 1859 of the stored suitability response and reports it as type 2. The button
     * argument is not used, and suitableResponse must already be set.
     */
    public void showSuitableInfo(SuitableButton suitableButton) {
        String adviseCode = suitableResponse.getString(1859);
        SuitableBean bean = new SuitableBean(adviseCode);
        onSuitableBean(2, bean);
    }


    /**
     * 加密发包
     *
     * @param mainType   业务包主类型
     * @param subType    业务包子类型
     * @param request_md mdbf
     * @return 结果状态
     */
    public int sendEncryptedRequest(int mainType, int subType,
                                    MDBFNew request_md) {
        // Like sendRequest, except that every frame is encrypted (no plain exception), no
        // heartbeat is started, and the JSON path always draws a new number from nextReqCode, even
        // when field 1587 is set.
        int ret = -33;

        TradeInfoUitls.addTradeInfo(request_md);

        pendingSubType = subType;
        responseDone = false;

        byte[] pOutBuf = new byte[20480];

        int headLen = MC_FrameHead.LEN;
        int outPos = headLen;
        int out_max = pOutBuf.length - outPos;

        int requestLen = request_md.encode(0,
                request_md.getRecordCount(), pOutBuf, outPos, out_max);
        int contentLen = requestLen;
        lastSubType = subType;

        // 交易加密
        if (requestLen >= 0) {
            contentLen = CDataEncrypt.crypt(pOutBuf, headLen, requestLen,
                    pOutBuf, headLen, pOutBuf.length - headLen, sessionKey);
        }

        subTypeMap.put(subType, lastSubType);
        contentLen = CMobileProt.packMdbfFrame(mainType, subType,
                request_md.getInt(1587),
                sessionId,
                lastSubType, pOutBuf, 0,
                contentLen + headLen, 1);

        if (QlMobileApp.getInstance().directConnect) {

            if (request_md.getRecordCount() > 1) {
                List<Map<String, Object>> mListResultMap = new ArrayList<>();
                for (int i = 0; i < request_md.getRecordCount(); i++) {
                    request_md.moveTo(i);
                    Map<String, Object> map = new HashMap<>();
                    for (int j = 0; j < request_md.getFieldCount(); j++) {
                        int DLXXB = request_md.getFieldId(j);
                        String value = request_md.getString(DLXXB);
                        String key = "";
                        if (app.configManager.fieldNameMap.containsKey(DLXXB + "")) {
                            key = app.configManager.fieldNameMap.get("" + DLXXB)
                                    .toString();
                        } else {
                            key = "";
                        }
                        if (value.length() > 0) {
                            map.put(key, value);
                        } else {
                            map.put(key, "");
                        }
                    }
                    mListResultMap.add(map);
                }
                Gson gson = new Gson();
                String json_request = gson.toJson(mListResultMap);
                QlgLog.debug(logTag, "request json length:" + json_request.length());

                PackageManager packageManager = PackageManager.getInstance("trade" + businessType);
                // The packed frame above still carries field 1587, so the frame and the JSON
                // payload can carry different sequence values.
                short sendSeq = nextReqCode();
                byte[] request_obt = packageManager.packList(json_request, mainType, subType, sendSeq);
                contentLen = sendBytes(request_obt, 0, 0);
                ret = contentLen;
                return ret;
            } else {
                Map<String, Object> map = new HashMap<>();
                for (int j = 0; j < request_md.getFieldCount(); j++) {
                    int DLXXB = request_md.getFieldId(j);
                    String value = request_md.getString(DLXXB);
                    String key = "";
                    if (app.configManager.fieldNameMap.containsKey(DLXXB + "")) {
                        key = app.configManager.fieldNameMap.get("" + DLXXB).toString();
                    } else {
                        key = "";
                    }
                    if (value.length() > 0) {
                        map.put(key, value);
                    } else {
                        map.put(key, "");
                    }
                }
                Gson gson = new Gson();
                String json_request = gson.toJson(map);

                PackageManager packageManager = PackageManager.getInstance("trade" + businessType);
                short sendSeq = nextReqCode();
                byte[] request_obt = packageManager.packMap(json_request, mainType, subType, sendSeq);

                contentLen = sendBytes(request_obt, 0, contentLen);
                ret = contentLen;
            }
        } else {
            ret = sendBytes(pOutBuf, 0, contentLen);
        }
        return ret;
    }

    /**
     * Entry point for requests that may need a suitability prompt. It returns -1 without network.
     * mainType 6 with subtype 2 is never gated, even when the switch is on.
     */
    protected int sendRequestMaybeSuitable(int mainType, int subType,
                                           MDBFNew request) {
        int ret = -33;

        L.log(logTag, "tagAddRequestmaintype:" + mainType + "~subtype:" + subType);

        if (!checkNetwork()) {
            ret = -1;
            return ret;
        }

        // 适当性
        if (suitableEnabled && (mainType != 6 || subType != 2)) {
            ret = sendSuitableRequest(mainType, subType, request);
        } else {
            ret = sendRequest(mainType, subType, request);
        }

        return ret;
    }

    /**
     * Decodes a raw suitability reply and decides between prompting and resending. An empty body
     * resends the held request. Otherwise the first record is stored as suitableResponse and
     * fields 559, 433 and 1855 choose the prompt.
     */
    protected void handleSuitableBytes(byte[] body, int bodyLen,
                                       MC_FrameHead head) {
        if (body == null || body.length == 0) {
            resendSuitableRequest();
            return;
        }
        MDBFNew response = new MDBFNew();
        response.decode(body, 0, bodyLen);
        response.moveToFirst();
        suitableResponse = response;
        String retInfo = response.getString(559);
        String enableFlag = response.getString(433);
        String mutualInfo = response.getString(1855);
        L.i(logTag, "suitable:retinfo:" + retInfo);
        L.i(logTag, "suitable:enableFlag:" + enableFlag);
        L.i(logTag, "suitable:mutualInfo:" + mutualInfo);
        // With field 559 empty, the held request is resent without prompting. Otherwise enableFlag
        // "1" gives false as the second bean argument and any other nonempty flag gives true; for
        // example "1" with mutualInfo "x" builds (retInfo, false, "x"). An empty flag always gives
        // true with an empty mutual text.
        if (!TextUtils.isEmpty(retInfo)) {
            if (TextUtils.isEmpty(enableFlag)) {
                SuitableBean bean = new SuitableBean(retInfo, true, "");
                onSuitableBean(1, bean);
            } else {
                if (TextUtils.isEmpty(mutualInfo)) {
                    if (TextUtils.equals(enableFlag, "1")) {
                        SuitableBean bean = new SuitableBean(retInfo, false, "");
                        onSuitableBean(1, bean);
                    } else {
                        SuitableBean bean = new SuitableBean(retInfo, true, "");
                        onSuitableBean(1, bean);
                    }
                } else {
                    if (TextUtils.equals(enableFlag, "1")) {
                        SuitableBean bean = new SuitableBean(retInfo, false, mutualInfo);
                        onSuitableBean(1, bean);
                    } else {
                        SuitableBean bean = new SuitableBean(retInfo, true, mutualInfo);
                        onSuitableBean(1, bean);
                    }
                }
            }
        } else {
            resendSuitableRequest();
        }
    }

    // 判断网络是否连接
    public boolean checkNetwork() {
        // Shows a toast when offline and returns the connection state as a second query reports
        // it.
        if (!NetworkUtils.isConnected(app.getContext())) {
            ToastUtils.showToast(app.getContext(), "请检测网络");
        }
        return NetworkUtils.isConnected(app.getContext());
    }

    /**
     * Same decision as handleSuitableBytes for an already decoded response, without moving to the
     * first record. A null response or one with zero records resends the held request.
     */
    public void handleSuitableMdbf(MDBFNew response) {
        if (response == null || response.getRecordCount() == 0) {
            resendSuitableRequest();
        } else {
            suitableResponse = response;
            String retInfo = response.getString(559);
            String enableFlag = response.getString(433);
            String mutualInfo = response.getString(1855);
            L.i(logTag, "suitable:retinfo:" + retInfo);
            L.i(logTag, "suitable:enableFlag:" + enableFlag);
            L.i(logTag, "suitable:mutualInfo:" + mutualInfo);
            if (!TextUtils.isEmpty(retInfo)) {
                if (TextUtils.isEmpty(enableFlag)) {
                    SuitableBean bean = new SuitableBean(retInfo, true, "");
                    onSuitableBean(1, bean);
                } else {
                    if (TextUtils.isEmpty(mutualInfo)) {
                        if (TextUtils.equals(enableFlag, "1")) {
                            SuitableBean bean = new SuitableBean(retInfo, false, "");
                            onSuitableBean(1, bean);
                        } else {
                            SuitableBean bean = new SuitableBean(retInfo, true, "");
                            onSuitableBean(1, bean);
                        }
                    } else {
                        if (TextUtils.equals(enableFlag, "1")) {
                            SuitableBean bean = new SuitableBean(retInfo, false, mutualInfo);
                            onSuitableBean(1, bean);
                        } else {
                            SuitableBean bean = new SuitableBean(retInfo, true, mutualInfo);
                            onSuitableBean(1, bean);
                        }
                    }
                }
            } else {
                resendSuitableRequest();
            }
        }
    }

    /**
     * Continues after the user answers the suitability prompt. A null button resends the held
     * request. Every other click first forwards the stored response to onMdbfResponse. Type "0"
     * closes all popups, types "3" and "4" show advise text, and other types may update the held
     * request before a signing prompt or a resend.
     */
    public void onSuitableButtonClick(SuitableButton button) {

        if (button == null) {
            resendSuitableRequest();
            return;
        }

        onMdbfResponse(suitableResponse, suitableMainType, suitableSubType);

        // Type "0" ends the flow: the hook runs and QuietEvent(1) is posted so other screens close
        // their popups. The held request is not resent.
        if (TextUtils.equals(button.type, "0")) {

            onEmptyHook();
            // 关闭风险承受能力评估后 关闭所有弹出窗口
            EventBus.getDefault().post(new QuietEvent(1));

            return;
        }

        if (TextUtils.equals(button.type, "3")
                || TextUtils.equals(button.type, "4")) {
            showSuitableInfo(button);
            return;
        }

        if (suitableResponse != null && suitableRequest != null) {
            String mutualBJ = suitableResponse.getString(1854);
            L.i(logTag, "suitable:mutualBJ:" + mutualBJ);
            // Field 1853 takes the button type only when field 1854 of the response is "1". A
            // nonempty field 1864 is copied across, so the resend carries both values.
            if (TextUtils.equals(mutualBJ, "1")) {
                suitableRequest.setString(1853, button.type);
            }
            String businessno = suitableResponse.getString(1864);
            L.i(logTag, "suitable:businessno:" + businessno);
            if (!TextUtils.isEmpty(businessno)) {
                suitableRequest.setString(1864, businessno);
            }
        }

        if (suitableResponse != null) {
            String signRiskBJ = suitableResponse.getString(1856);
            String signRiskInfo = suitableResponse.getString(1857);
            String dealMessage = suitableResponse.getString(1889);
            TradeInfoUitls.addTradeInfo(suitableResponse);
            L.i(logTag, "suitable:signRiskBJ:" + signRiskBJ);
            L.i(logTag, "suitable:signRiskInfo:" + signRiskInfo);
            // A signing prompt is needed only when field 1856 is "1" and field 1857 is nonempty.
            // Otherwise the held request, with any values copied above, is resent.
            if (TextUtils.equals(signRiskBJ, "1") && !TextUtils.isEmpty(signRiskInfo)) {
                // For qsdm 96, the request pairs 19/0 and 19/3 show the formatted text of field
                // 1889 as type 4. Other pairs use formatRequest type 2, while other qsdm values
                // use type 3; both of these report bean type 3.
                if (app.qsdm == 96) {
                    if ((suitableMainType == 19 && suitableSubType == 0)
                            || (suitableMainType == 19 && suitableSubType == 3)) { // 特殊处理
                        SuitableBean bean = null;
                        String normalInfo = suitableResponse.getString(1889);// 原有字段客户风险信息
                        String finalText = TextContentUtils.format(app.getContext(), normalInfo);// 格式化后文字
                        bean = new SuitableBean(finalText);
                        onSuitableBean(4, bean);
                        return;
                    }
                    String signReq = formatRequest(suitableResponse,
                            suitableMainType, suitableSubType, 2);
                    SuitableBean bean = new SuitableBean(signReq);
                    onSuitableBean(3, bean);
                    return;
                }
                String signReq = formatRequest(suitableResponse,
                        suitableMainType, suitableSubType, 3);
                SuitableBean bean = new SuitableBean(signReq);
                onSuitableBean(3, bean);
                return;
            } else {
                resendSuitableRequest();
            }
        } else {
            resendSuitableRequest();
        }
    }

    private Timer retryTimer;

    /**
     * Parses one received frame. It returns the bytes consumed (header plus outLen) on success, 0
     * for short or zero-result input, -1 for the "发送数据失败" error text, and negative codes
     * otherwise: -10 session, -11 crypt mode, -12 expand, -13 zip mode, -14 length, or the
     * checkData or decrypt value. Every early return sets responseDone, which stops poll
     * reconnects.
     */
    public int parseReceivedPacket(byte[] body, int bodyLen) {
        int ret = -1;
        int headLen = MC_FrameHead.LEN;

        // Input shorter than the header returns 0 and still counts as a finished response.
        if (bodyLen < headLen) {
            responseDone = true;

            ret = 0;
            L.e("trade", "size < MC_FrameHead_LEN");
            return ret;
        }

        MC_FrameHead head = new MC_FrameHead();
        // checkData fills the header fields. A negative result is an error and 0 ends parsing with
        // 0.
        ret = CMobileProt.checkData(body, bodyLen, head);

        L.i(logTag, "PackageNum:" + head.packageNum + "  PackageNo:" + head.packageNo);
        if (ret < 0) {
            L.e("trade", "CheckData Error!!! ret = " + ret);

            responseDone = true;

            return ret;
        } else if (ret == 0) {
            responseDone = true;

            return ret;
        }

        L.i(logTag, "head.MainType:" + head.mainType +
                ";head.ChildType:" + head.childType + ";head.Unused=" + head.unused +
                ";head.PageID=" + head.pageId);

        // Frames with pageId 1 are consumed by length only: no session check, decrypt or callback
        // runs, and responseDone is not changed.
        if (head.pageId == 1) {
            return headLen + head.outLen;
        }

        {
            // The first frame fixes the session id, and later frames must match it.
            int iSessionID = sessionId;
            if (iSessionID == 0) {
                sessionId = head.sessionId;
            } else if (iSessionID != head.sessionId) {
                L.e("trade", "SessionID Error!!!");

                responseDone = true;
                ret = -10;

                return ret;
            }
        }

        if (head.packageNum > 1 && head.packageNo > 0) {
            L.i(logTag, "Multi-Package!");// 多包响应
        }

        int outLen = head.outLen;

        // outLen must fit after the header within both the reported length and the actual array,
        // so decrypt and copy cannot read past the data.
        if (outLen < 0 || outLen > bodyLen - headLen || outLen > body.length - headLen) {
            L.e("trade", "head.outLen out of range: " + outLen);

            responseDone = true;
            ret = -14;

            return ret;
        }

        if (head.crypt == 1) {
            // The plain handshake pair (0x90 with 0x14/0x15) is decrypted with the default key
            // because no session key applies there.
            byte[] key = (head.mainType == 0x90) && (head.childType == 0x14 || head.childType == 0x15) ? CDataEncrypt.defaultKey
                    : sessionKey;

            // Decrypts in place over the same bytes after the header.
            ret = CDataEncrypt.crypt(body, headLen, outLen, body, headLen, outLen,
                    key);

            if (ret < 0) {
                L.e("trade", "Decrypt Error! " + ret);

                responseDone = true;

                return ret;
            }
        } else if (head.crypt == 0) {
            // 不加密
            ret = outLen;
        } else {
            L.e("trade", "head.crypt not support...");

            responseDone = true;
            ret = -11;

            return ret;
        }

        // The output buffer has 100 bytes of slack beyond the 80000-byte expand limit. The check
        // below guards the uncompressed copy into it.
        byte[] body_out = new byte[80100];
        int out_uzip = 80000;

        if (outLen > body_out.length) {
            L.e("trade", "head.outLen out of range: " + outLen);

            responseDone = true;
            ret = -14;

            return ret;
        }

        if (head.zip == 1) {
            // The compressed bytes are copied into a buffer with 100 extra bytes before expanding.
            // A result of 0 or below is reported as -12, and the expanded length is what
            // onFrameReceived receives.
            byte[] newbyte = new byte[outLen + 100];
            System.arraycopy(body, headLen, newbyte, 0, outLen);

            ret = compressor.expand(newbyte, outLen, body_out, out_uzip);

            if (ret <= 0) {
                L.e("trade", "ExpandBuf Error!!!");

                responseDone = true;
                ret = -12;
                return ret;
            }
        } else if (head.zip == 0) {
            // 不压缩
            System.arraycopy(body, headLen, body_out, 0, outLen);
        } else {
            L.e("trade", "head.zip not support...");

            responseDone = true;
            ret = -13;

            return ret;
        }

        L.log(logTag, "MainType: " + head.mainType +
                " ChildType: " + head.childType + "  ErrorFlag:"+ head.errorFlag + "  ErrorCode"+ head.errorCode);
        // Error frames set resultCode 102 and store the decoded text as responseData before
        // notifying.
        if (head.errorFlag == 1) {
            L.e(logTag, "head.ErrorFlag == 1 -- M: "
                    + head.mainType + " C: " + head.childType);
            responseDone = true;

            resultCode = 102;
            String errorMsg = STD.bytesToString(body_out, 0, outLen);
            responseData = errorMsg;
            childType = head.childType;
            mainType = head.mainType;
            L.e(logTag, "错误信息：" + errorMsg);
            // This exact message returns -1 without calling notifyResult, so no result callback
            // runs for it.
            if (errorMsg.equals("发送数据失败")) {
                ret = -1;
            } else {
                notifyResult();
                ret = headLen + outLen;
            }
        } else {
            // responseData starts as an empty string so onFrameReceived can replace it. Only a
            // child type equal to pendingSubType ends polling, so frames of other subtypes keep
            // the poll alive.
            responseData = "";
            resultCode = 100;
            childType = head.childType;
            mainType = head.mainType;

            if (childType == pendingSubType) {
                responseDone = true;
            }

            onFrameReceived(head, body_out, ret);
            ret = headLen + outLen;
        }

        return ret;
    }

    /**
     * 发包
     *
     * @param sendBuf byte[] 请求包的字节数组
     * @param offset  int 起始下标
     * @param bufLen  int 发送长度
     * @return 结果 参照-1 发送失败 0发送成功
     */
    public int sendBytes(byte[] sendBuf, int offset, int bufLen) {
        // Returns -1 without network and 0 in every other case, including when a dropped logged-in
        // channel triggers reconnect and nothing is sent. The request is not queued for later.
        if (!checkNetwork()) {
            return -1;
        }

        if (QlMobileApp.getInstance().directConnect) {
            // Only business types 2 and 6 are checked for a dropped connection while logged in.
            // Other types send without that check.
            if (businessType == 2 && app.isTradeStockLogin && !isConnected()) {
                L.i(logTag, "股票断连，重新登录");
                reconnect();
                return 0;
            }
            if (businessType == 6 && app.isTradeRzrqLogin && !isConnected()) {
                reconnect();
                return 0;
            }

            if (QlMobileApp.getInstance().isGMSSL) {
                // Uses the cached manager field, which connect, disconnect or isConnected must
                // have set earlier. The whole array is sent, and offset and length are ignored.
                gmsslNettyManager.getClient(businessType).send(sendBuf);
            } else {
                nettyManager.getClient(businessType).send(sendBuf);

            }

        } else {
            if ((businessType == 2 && QlMobileApp.getInstance().isTradeStockLogin && !isConnected())
                    || (businessType == 6 && QlMobileApp.getInstance().isTradeRzrqLogin && !isConnected())
                    ) {
                reconnect();
                return 0;
            }

            L.i(logTag, "股票登录成功:senddata3" );
            // The old path sends bufLen bytes from index 0, so callers pass the packed frame
            // length.
            oldNettyManager.getClient(businessType).send(sendBuf, 0, bufLen);
        }

        return 0;
    }
}
