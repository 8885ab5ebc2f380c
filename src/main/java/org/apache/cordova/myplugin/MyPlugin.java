/*
 * Bridges calls from a Cordova web page to the native stock app: Cordova hands each call to
 * execute as an action name plus a JSON argument array, and one if/else chain picks the branch.
 * Most branches only post a CordovaSwitchEvent with a numeric code, often carrying the raw args,
 * on the default EventBus and never answer the JavaScript callback. Query branches answer through
 * the CallbackContext, either at once or later from a WarnDataManager, SearchStockManager,
 * SqlStockDictManager or AliPayUtils callback. The wxPay branch leaves its order and callback
 * context in static ThirdPayUtils fields, which later calls overwrite.
 */
package org.apache.cordova.myplugin;

import android.text.TextUtils;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.base.NetChangeEvent;
import com.obnonia.wealth.common.thirdpay.ThirdPayUtils;
import com.obnonia.wealth.common.thirdpay.WXPayUtils;
import com.obnonia.wealth.common.thirdpay.WxPayResp;
import com.obnonia.wealth.hq.chart.hmzl.utils.HmzlUtils;
import com.obnonia.wealth.hq.chart.jcxf.JcxfUtils;
import com.obnonia.wealth.hq.dict.SqlStockDictManager;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.hq.login.TouguManager;
import com.obnonia.wealth.hq.newlogin.UserManager;
import com.obnonia.wealth.hq.utils.SearchStockManager;
import com.obnonia.wealth.hq.utils.WarnDataManager;
import com.obnonia.wealth.main.CordovaSwitchEvent;
import com.obnonia.wealth.manager.SecurePrefManager;
import com.obnonia.wealth.net.NettyManager;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.thirdpay.AliPayUtils;
import com.gallenor.base.thirdpay.IPayCallback;
import com.gallenor.base.utils.QLSpUtils;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless dispatcher: every call is handled inside execute from its arguments and app-wide
 * singletons, so a single plugin instance can serve all calls.
 */
public class MyPlugin extends CordovaPlugin {
    public static final String TAG = "MyPlugin";
    public static String platform;
    public static String uuid;

    private String searchKey;

    private static final String ANDROID_PLATFORM = "Android";
    private static final String AMAZON_PLATFORM = "amazon-fireos";
    private static final String AMAZON_DEVICE = "Amazon";

    /**
     * Only writes a debug log line; the "contract" action in execute does not call it.
     */
    public void contract() {
        QlgLog.debug("数据", "mm");

    }

    /**
     * Constructor.
     */
    public MyPlugin() {
    }

    /**
     * Sets the context of the Command. This can then be used to do things like
     * get file paths associated with the Activity.
     *
     * @param cordova The context of the main Activity.
     * @param webView The CordovaWebView Cordova is running in.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Nothing beyond the base Cordova setup is needed, because every branch reaches app state
        // through singletons at call time.
        super.initialize(cordova, webView);
    }

    /**
     * Executes the request.
     *
     * @param action          The action to execute.
     * @param args            JSONArray of arguments for the plugin.
     * @param callbackContext The callback context used when calling back into JavaScript.
     * @return True if the action was valid, or false if not.
     */
    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Every call is logged in full, including arguments such as payment JSON, before any
        // branch runs.
        QlgLog.debug(TAG, "action:" + action + " args:" + args.toString() + callbackContext.toString());
        if (TextUtils.equals(action, "goSelfHq")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(0));
        } else if (TextUtils.equals(action, "goHq")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(1));
        } else if (TextUtils.equals(action, "goBK")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(2));
        } else if (TextUtils.equals(action, "goZJJL")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(3));
        } else if (TextUtils.equals(action, "goHK")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(4));
        } else if (TextUtils.equals(action, "goGZQH")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(5));
        } else if (TextUtils.equals(action, "goQQZS")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(6));
        } else if (TextUtils.equals(action, "goNews")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(7));
        } else if (TextUtils.equals(action, "goUS")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(8));
        } else if (TextUtils.equals(action, "goLogin")) {
            // When the user is not logged in nothing is posted, yet the method still returns true,
            // so the page sees no error.
            if (LoginManager.getInstance().isLogin()) {
                EventBus.getDefault().post(new CordovaSwitchEvent(9, args));
            }
        } else if (TextUtils.equals(action, "goQSLogin")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(35, args));
        } else if (TextUtils.equals(action, "goMine")) {//我的
            EventBus.getDefault().post(new CordovaSwitchEvent(17, args));
        } else if (TextUtils.equals(action, "goDetails")) {//详情页
            EventBus.getDefault().post(new CordovaSwitchEvent(10, args));
        } else if (TextUtils.equals(action, "goLHBDetails")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(34, args));
        } else if (TextUtils.equals(action, "logout")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(14));
        } else if (TextUtils.equals(action, "getSkin")) {
            // Reports the skin as a plain string: "white" when SkinManager says an external skin
            // is loaded, otherwise "black".
            callbackContext.success(SkinManager.getInstance().isExternalSkin() ? "white" : "black");
        } else if (TextUtils.equals(action, "getUserInfo")) {
            // Three mutually exclusive sources, checked in this order: trade-account mode, broker
            // id 212, then the normal login. Each answers with an object holding u, p, imageUrl
            // and n, and only the last one adds per.
            if (QlgHqApp.getInstance().useTradeAccount) {
                JSONObject userinfo = new JSONObject();
                // In trade-account mode the name comes from the "account_gp" preference and the
                // other three fields are always empty strings.
                final String userName = QLSpUtils.getInstance().getString("account_gp");
                final String userPwd = "";
                final String imgUrl = "";
                final String nick = "";
                userinfo.put("u", userName);
                userinfo.put("p", userPwd);
                userinfo.put("imageUrl", imgUrl);
                userinfo.put("n", nick);
                callbackContext.success(userinfo);
            } else if (QlgHqApp.getInstance().brokerId == 212) {
                JSONObject userinfo = new JSONObject();
                // For broker 212, fixed u and p values are returned only once TouguManager reports
                // status 3 or higher; otherwise both are empty strings.
                if (TouguManager.getInstance().getStatus() >= 3) {
                    userinfo.put("u", "<tougu-user>");
                    userinfo.put("p", "<tougu-password>");
                } else {
                    userinfo.put("u", "");
                    userinfo.put("p", "");
                }
                userinfo.put("imageUrl", "");
                userinfo.put("n", "");
                callbackContext.success(userinfo);
            } else {
                JSONObject userinfo = new JSONObject();
                if (LoginManager.getInstance().isLogin()) {
                    final String userName = SecurePrefManager.getInstance().getString("username");
                    // 密码不交给网页（p 为空串，同交易账户）
                    final String userPwd = "";
                    final String imgUrl = UserManager.getInstance().getImageUrl();
                    userinfo.put("u", userName);
                    userinfo.put("p", userPwd);
                    // A null or empty image URL from UserManager is sent as "", so the page always
                    // gets a string.
                    userinfo.put("imageUrl", TextUtils.isEmpty(imgUrl) ? "" : imgUrl);
                    userinfo.put("n", "");//nickname
                    userinfo.put("per", UserManager.getInstance().getPermission());
                } else {
                    userinfo.put("u", "");
                    userinfo.put("p", "");
                    userinfo.put("imageUrl", "");
                    userinfo.put("n", "");//nickname
                    // A logged-out user gets the permission "0" and empty strings for every other
                    // field.
                    userinfo.put("per", "0");
                }
                callbackContext.success(userinfo);
            }
        } else if (TextUtils.equals(action, "getStockInfo")) {
            // Expects [market, second value, code]. The second element is not read here. With any
            // other length nothing is called and the callback is never answered, although execute
            // still returns true.
            if (args != null && args.length() == 3) {
                final String code = args.getString(2);
                final int market = args.getInt(0);
                WarnDataManager.getInstance().getStockInfo(code, market, new WarnDataManager.CallBack() {
                    @Override
                    public void success(JSONObject result) {
                        QlgLog.debug(TAG, "getStockInfo--->callback:" + result.toString());
                        callbackContext.success(result);
                    }

                    @Override
                    public void error() {
                        QlgLog.debug(TAG, "getStockInfo--->callback error");
                        callbackContext.error("");
                    }
                });
            }
        } else if (TextUtils.equals(action, "getStockEWInfo")) {
            if (args != null && args.length() == 3) {
                StockInfo stockInfo = new StockInfo();
                // Market and type are narrowed to byte, so values above 127 wrap around, e.g. 200
                // becomes -56.
                stockInfo.market = (byte) args.getInt(0);
                stockInfo.type = (byte) args.getInt(1);
                stockInfo.code = args.getString(2);
                WarnDataManager.getInstance().getWarnInfo(stockInfo, new WarnDataManager.CallBack() {
                    @Override
                    public void success(JSONObject result) {
                        QlgLog.debug(TAG, "getStockEWInfo--->callback:" + result.toString());
                        callbackContext.success(result);
                    }

                    @Override
                    public void error() {
                        QlgLog.debug(TAG, "getStockEWInfo--->callback error");
                        callbackContext.error("");
                    }
                });
            }
        } else if (TextUtils.equals(action, "setStockEWInfo")) {
            // The single argument is passed to WarnDataManager unparsed as one string. With any
            // other length the call is silently dropped.
            if (args != null && args.length() == 1) {
                String info = args.getString(0);
                WarnDataManager.getInstance().setWarnInfo(info, new WarnDataManager.CallBack() {
                    @Override
                    public void success(JSONObject result) {
                        QlgLog.debug(TAG, "setStockEWInfo--->callback:" + result.toString());
                        callbackContext.success(result);
                    }

                    @Override
                    public void error() {
                        QlgLog.debug(TAG, "setStockEWInfo--->callback error");
                        callbackContext.error("");
                    }
                });
            }
        } else if (TextUtils.equals(action, "getAllStockEWInfo")) {
            // Takes no arguments. WarnDataManager answers through the callback, and a failure
            // reaches the page as an error with an empty message.
            WarnDataManager.getInstance().getAllWarnInfo(new WarnDataManager.CallBack() {
                @Override
                public void success(JSONObject result) {
                    QlgLog.debug(TAG, "getAllStockEWInfo--->callback:" + result.toString());
                    callbackContext.success(result);
                }

                @Override
                public void error() {
                    QlgLog.debug(TAG, "getAllStockEWInfo--->callback error");
                    callbackContext.error("");
                }
            });
        } else if (TextUtils.equals(action, "getStockName")) {
            if (args != null) {
                // The whole argument array is forwarded unchanged. CallBack2 answers with a
                // JSONArray instead of the JSONObject used by the other warning calls.
                WarnDataManager.getInstance().getStockNames(args, new WarnDataManager.CallBack2() {
                    @Override
                    public void success(JSONArray result) {
                        QlgLog.debug(TAG, "getStockName--->callback:" + result.toString());
                        callbackContext.success(result);
                    }

                    @Override
                    public void error() {
                        QlgLog.debug(TAG, "getStockName--->callback error");
                        callbackContext.error("");
                    }
                });
            }
        } else if (TextUtils.equals(action, "deleteStockEWInfo")) {
            // Uses the same [market, second value, code] layout as getStockInfo, and the second
            // element is again ignored.
            if (args != null && args.length() == 3) {
                final String code = args.getString(2);
                final int market = args.getInt(0);
                WarnDataManager.getInstance().deleteWarnInfo(code, market, new WarnDataManager.CallBack() {
                    @Override
                    public void success(JSONObject result) {
                        QlgLog.debug(TAG, "deleteStockEWInfo--->callback:" + result.toString());
                        callbackContext.success(result);
                    }

                    @Override
                    public void error() {
                        QlgLog.debug(TAG, "deleteStockEWInfo--->callback error");
                        callbackContext.error("");
                    }
                });
            }
        } else if (TextUtils.equals(action, "goThirdLogin")) {//第三方登录
            EventBus.getDefault().post(new CordovaSwitchEvent(13, args));
        } else if (TextUtils.equals(action, "quitView") || TextUtils.equals(action, "quitPopView")) {//关闭当页面
            EventBus.getDefault().post(new CordovaSwitchEvent(11));
        } else if (TextUtils.equals(action, "goUrl")) {//直接跳转URL
            EventBus.getDefault().post(new CordovaSwitchEvent(12, args));
        } else if (TextUtils.equals(action, "goUrlNewWindow")) {//新开窗口打开跳转URL
            EventBus.getDefault().post(new CordovaSwitchEvent(16, args));
        } else if (TextUtils.equals(action, "goWarning")) {//设置预警
            EventBus.getDefault().post(new CordovaSwitchEvent(23, args));
        } else if (TextUtils.equals(action, "playfinish")) {
            // The event is posted before the arguments are read. Here the layout is [market, code,
            // status], unlike the warning calls, which take the code at index 2.
            EventBus.getDefault().post(new CordovaSwitchEvent(38, args));
            if (args != null) {
                StockInfo stock = new StockInfo();
                stock.market = (byte) args.getInt(0);
                stock.code = args.getString(1);
                int status = args.getInt(2);
                JcxfUtils.requestTryoutStatus(status, stock);
            }
        } else if (TextUtils.equals(action, "setMCAEvent")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(30, args));
        } else if (TextUtils.equals(action, "goUrljsBridge")) {
            //url跳转用jsBridge交互
            EventBus.getDefault().post(new CordovaSwitchEvent(31, args));
        } else if (TextUtils.equals(action, "goExterBrowser")) {
            //url跳转用系统自带浏览器打开
            EventBus.getDefault().post(new CordovaSwitchEvent(44, args));
        } else if (TextUtils.equals(action, "searchStock")) {
            // Posts the switch event and also gives the callback context to SearchStockManager,
            // which answers the page.
            EventBus.getDefault().post(new CordovaSwitchEvent(24, args));
            SearchStockManager.getInstance().search(args, callbackContext);
        } else if (TextUtils.equals(action, "infosearchStock")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(36, args));
            // Unlike most branches, there is no null check, and a missing first element throws
            // JSONException out of execute after the event is already posted.
            String key = args.getString(0);
            SqlStockDictManager.getInstance().search(key, callbackContext);
        } else if (TextUtils.equals(action, "goSearch")) {//搜索键
            EventBus.getDefault().post(new CordovaSwitchEvent(15));
        } else if (TextUtils.equals(action, "goShare")) {//分享
            EventBus.getDefault().post(new CordovaSwitchEvent(25, args));
        } else if (TextUtils.equals(action, "wxPay")) {
            if (args != null) {
                // Expects [payment JSON, product id]. The response object and product id are
                // stored in static ThirdPayUtils fields before payment starts, so a second wxPay
                // call replaces the first call's order data.
                JSONObject wxPayJson = args.getJSONObject(0);
                QlgLog.debug(TAG, "wxPayJson:" + wxPayJson.toString());
                WxPayResp wxPayResp = new WxPayResp(wxPayJson);
                ThirdPayUtils.payResp = wxPayResp;
                ThirdPayUtils.productId = args.getString(1);
                // Every signing field is copied from the parsed response into the builder, and the
                // payment is started with ThirdPayUtils.context and the response's appId.
                WXPayUtils.WXPayBuilder builder = new WXPayUtils.WXPayBuilder();
                builder.setAppId(wxPayResp.appId);
                builder.setPackageValue(wxPayResp.packageValue);
                builder.setNonceStr(wxPayResp.nonceStr);
                builder.setPrepayId(wxPayResp.prepayId);
                builder.setPartnerId(wxPayResp.partnerId);
                builder.setSign(wxPayResp.sign);
                builder.setTimeStamp(wxPayResp.timeStamp);
                builder.build().pay(ThirdPayUtils.context, wxPayResp.appId);
                // This branch never answers the callback itself; the context is only left in a
                // static field after pay() has been called.
                ThirdPayUtils.callbackContext = callbackContext;
            }
        } else if (TextUtils.equals(action, "aliPay")) {
            if (args != null) {
                // Expects [order JSON, product id]. A missing payType, orderId, tradeNo or sign
                // throws JSONException out of execute before AliPayUtils is called.
                JSONObject aliPayJson = args.getJSONObject(0);
                final String pid = args.getString(1);
                QlgLog.debug(TAG, "aliPayJson:" + aliPayJson);
                final String payType = aliPayJson.getString("payType");
                final String orderId = aliPayJson.getString("orderId");
                final String tradeNo = aliPayJson.getString("tradeNo");
                final String sign = aliPayJson.getString("sign");
                AliPayUtils.getInstance().pay(sign, new IPayCallback() {
                    @Override
                    public void onResult(String resultCode) {
                        // The result object echoes the order fields next to the result code so the
                        // page can match it to its order. If building it throws, the exception is
                        // only printed and the page is never answered.
                        try {
                            JSONObject payResultJson = new JSONObject();
                            payResultJson.put("resultCode", resultCode);
                            payResultJson.put("payType", payType);
                            payResultJson.put("orderId", orderId);
                            payResultJson.put("tradeNo", tradeNo);
                            QlgLog.debug(TAG, "aliPay callback--->" + payResultJson.toString());
                            // Only when the product id equals this specific string and the result
                            // code is "9000" does the app report the event and reconnect the
                            // certified Netty channel, before the page gets its answer.
                            if (!TextUtils.isEmpty(pid) && pid.equals("黑马战略家") && resultCode.equals("9000")) {
                                HmzlUtils.reportEvent("2010-0004", "黑马购买成功");
                                NettyManager.getInstance().reconnectCert();
                            }
                            callbackContext.success(payResultJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        } else if (TextUtils.equals(action, "goSYSSET")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(18, args));
        } else if (TextUtils.equals(action, "reRzLogin")) {//重新认证登录
            // The certificate login flag is cleared before NetChangeEvent is posted, so any
            // subscriber reading it during delivery sees false.
            QlgHqApp.getInstance().setCertLogin(false);
            EventBus.getDefault().post(new NetChangeEvent(true));
        } else if (TextUtils.equals(action, "goGeneral")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(40, args));
        } else if (TextUtils.equals(action, "goUrlPushNewWindow")) {//推送到某个新开页面URL
            EventBus.getDefault().post(new CordovaSwitchEvent(41, args));
        } else if (TextUtils.equals(action, "contract")) {
            // accepted without any action
        } else if (TextUtils.equals(action, "fastTrade")) {
            // Shares event code 42 with shareDetail, so a subscriber cannot tell the two actions
            // apart from the code alone.
            EventBus.getDefault().post(new CordovaSwitchEvent(42, args));
        } else if (TextUtils.equals(action, "shareDetail")) {
            String code = "";
            if (args != null) {
                // The first element is turned into a string and trimmed. An empty array throws
                // JSONException, and without args the empty code "" is stored.
                code = args.get(0).toString().trim();
            }
            // The code is saved under "sy_gou_gu" before the event is posted, so a subscriber
            // reading that preference finds the new value.
            QLSpUtils.getInstance().putString("sy_gou_gu", code);
            EventBus.getDefault().post(new CordovaSwitchEvent(42, args));
        } else if (TextUtils.equals(action, "goKcb")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(43, args));
        } else if (TextUtils.equals(action, "statistics")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(45, args));
        } else if (TextUtils.equals(action, "emitScrollY")) {
            EventBus.getDefault().post(new CordovaSwitchEvent(46, args));
        } else {
            // Unknown action names return false, which Cordova reports to the page as an invalid
            // action. Every matched branch returns true, even when it answered nothing.
            return false;
        }
        return true;
    }

}
