/*
 * Hosts a web page in a bridge-enabled WebView and answers the page's calls for login state,
 * account token, navigation and device details. initData stores the device identifiers on the app
 * singleton, configures the WebView, loads the page and then registers the bridge handlers. The
 * login flag and token are read once at that moment, so the handlers never see later changes to
 * either. The activity's back arrow walks the WebView history before leaving, and callAppBack lets
 * the host ask the page to handle a back action itself.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;

import butterknife.BindView;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.google.gson.Gson;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.utils.L;
import com.gallenor.base.utils.NetUtils;
import com.gallenor.base.utils.ToastUtils;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.base.utils.QueryIPUtil;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;
import com.obnonia.wealth.app.QlgHqApp;

public class JSADHTFragment extends TradeBaseFragment {
    private String logTag = JSADHTFragment.class.getSimpleName();
    @BindView(R2.id.webview)
    BridgeWebView webView;
    /**
     * A shared singleton: initData writes the device identifiers onto it, and the tranPhoneInfo
     * reply reads them back.
     */
    private QlMobileApp app = QlMobileApp.getInstance();
    /**
     * Used only to serialize PhoneInfo for the debug log.
     */
    private Gson gson = new Gson();

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_jsadht;
    }

    public static JSADHTFragment newInstance(int tradeType) {

        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        JSADHTFragment fragment = new JSADHTFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    protected void initData() {
        // 保存设备标识
        app.IMEI = NetUtils.getImei(getActivity());
        app.IMSI = NetUtils.getImsi(getActivity());
        app.MAC = NetUtils.getMac(getActivity());
        // Captured once, so the __isLoginNormal handler answers from this value rather than from
        // the live flag.
        boolean isLoggedIn = app.isTradeStockLogin;

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Page alerts become toasts. Returning true tells the WebView the alert was
                // handled, so it shows no dialog of its own.
                ToastUtils.showToast(mContext, message);
                return true;
            }
        });

        webView.getSettings().setUserAgentString("Mozilla/5.0 " + "Firefox/50.0" + " qlandroid");
        //启用JS
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8);//设置缓冲大小，我设的是8M
        // The application cache lives in the app's own cache directory.
        String appCacheDir = mContext.getCacheDir().getAbsolutePath();
        webView.getSettings().setAppCachePath(appCacheDir);
        //允许访问文件
        webView.getSettings().setAllowFileAccess(true);
        //开启Application H5 Caches 功能
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setSavePassword(false);
        //加载需要显示的网页
        String url = QlgHqApp.getInstance().getH5Host() + "/statics/qloading";
        webView.loadUrl(url);

        /*****************************************************************************
         * 判断是否已登录
         *******************************************************************************/
        webView.registerHandler("__isLoginNormal", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                L.log(logTag, "isLoginNormal fun" + data);
                // Answers the page with "1" when logged in and "0" otherwise.
                if (isLoggedIn) {
                    function.onCallBack("1");
                } else {
                    function.onCallBack("0");
                }
            }
        });
        /*****************************************************************************
         * 获得Token
         * 两种方式 第一种是网页调用__jyCallTqlEx 获取，
         * 第二种是调用网页的__isLoginNormal 传入Token
         *****************************************************************************/
        // 第一种方式
        final String token = app.stockAccountInfo.account.token;
        // The token is read once before this registration. An empty token makes the handler show a
        // toast instead of replying, so the page receives no callback.
        webView.registerHandler("__jyCallTqlEx", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                L.log(logTag, "jyCallTqlex:" + data);
                if (!TextUtils.isEmpty(token)) {
                    function.onCallBack(token);
                } else {
                    ToastUtils.showToast(mContext, "登录失败:Token为空!");
                }
                // Only whether a token exists is logged, never its value.
                L.log(logTag, TextUtils.isEmpty(token) ? "token empty" : "token set");
            }
        });

        // 第二种方式
        webView.callHandler("__isLoginNormal", token, new CallBackFunction() {

            @Override
            public void onCallBack(String data) {
                L.log(logTag, "islongin");
            }
        });

        // 返回上级
        webView.registerHandler("__returnToSuperior", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // getActivity returns null once the fragment is detached, and in that case the
                // request is ignored.
                if (getActivity() != null)
                    getActivity().onBackPressed();

            }
        });
        webView.registerHandler("__tdxSetTopbarTitle", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {

            }

        });
        webView.registerHandler("htmlalert", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The page's text is shown as-is in a toast, and nothing is sent back to the page.
                ToastUtils.showToast(mContext, data);
            }
        });

        // The back arrow belongs to the host activity's layout, so that activity must contain
        // R.id.iv_back.
        ImageView iv_back = (ImageView) getActivity().findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // History inside the WebView is walked first; only when no earlier page remains
                // does the activity handle back.
                if (webView.canGoBack()) webView.goBack();
                else getActivity().onBackPressed();
            }
        });
        /*****************************************************************************
         * 传递手机相关的信息包括IMEI 等信息
         ****************************************************************************/
        webView.registerHandler("tranPhoneInfo", new BridgeHandler() {
            @Override
            public void handler(final String data, final CallBackFunction function) {
                // The reply is sent asynchronously once the IP lookup finishes. A failed lookup
                // falls back to the device's own address from NetUtils.
                QueryIPUtil.queryIp(new QueryIPUtil.IpCallback() {
                    @Override
                    public void onSuccess(String ip) {
                        sendPhoneInfo(ip);
                    }

                    @Override
                    public void onFailure() {
                        sendPhoneInfo(NetUtils.getIpAddress(getActivity()));
                    }

                    private void sendPhoneInfo(String ip) {
                        // The page was left before the lookup answered: there is no page to answer.
                        if (getActivity() == null) return;
                        PhoneInfo phoneInfo = new PhoneInfo();
                        phoneInfo.ip = ip;
                        phoneInfo.phone = QLSpUtils.getInstance().getString("phone");
                        phoneInfo.mac = app.MAC;
                        phoneInfo.imei = app.IMEI;
                        phoneInfo.imsi = app.IMSI;
                        phoneInfo.version = getActivity().getString(R.string.ql_version);
                        QlgLog.debug("phoneInfoJSON:" + gson.toJson(phoneInfo));
                        // The reply is built by hand with the keys MIP, MPN, MAC, IMEI, IMSI and
                        // VER. The Gson output above uses PhoneInfo's field names and goes only to
                        // the debug log.
                        String phoneJSON = "{\"MIP\":\"" + ip + "\",\"MPN\":" + "\"" + QLSpUtils.getInstance().getString("phone") +
                                "\",\"MAC\":\"" + app.MAC + "\",\"IMEI\":\"" + app.IMEI + "\",\"IMSI\":" + "\"" + app.IMSI + "\",\"VER\":\"" + getActivity().getString(R.string.ql_version)
                                + "\"}";
                        QlgLog.debug("phoneJSON:" + phoneJSON);
                        function.onCallBack(phoneJSON);

                    }
                });
            }
        });
    }

    /**
     * 返回
     */
    public void callAppBack() {
        L.log(logTag, "调用了");
        // Asks the page's appBackJSFunction to handle back, passing "appBack"; the page's reply is
        // only logged.
        webView.callHandler("appBackJSFunction", "appBack", new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                L.log(logTag, "appBackJSFunction");
            }
        });
    }

    /**
     * 手机信息
     */
    class PhoneInfo {
        String ip;
        String phone;
        String mac;
        String imei;
        String imsi;
        String version;
    }

}
