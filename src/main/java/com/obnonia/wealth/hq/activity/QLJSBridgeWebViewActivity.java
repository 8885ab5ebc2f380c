/*
 * Hosts a JS-bridge web page whose URL and title come from the launching intent, and turns certain
 * page navigations into native screens instead of loads. The chrome client handles alerts, page
 * titles, fullscreen video and file or camera picking. The permission callbacks store the pending
 * upload callback and the captured image path, and onActivityResult later hands the chosen file
 * back to the page. Bridge handlers let the page open a stock detail, read the logged-in user's
 * info and ask for login. A navigation to the practice URL records the request and finishes the
 * activity, and onDestroy then posts an event.
 */
package com.obnonia.wealth.hq.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.BridgeWebViewClient;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.mszq.gallenor.R;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.utils.PageUtils;
import com.obnonia.wealth.common.utils.WebFileChooseUtil;
import com.obnonia.wealth.hq.login.LoginManager;
import com.obnonia.wealth.hq.newlogin.UserManager;
import com.obnonia.wealth.hq.utils.HqPermAuth;
import com.obnonia.wealth.hq.utils.PageSwitchUtils;
import com.obnonia.wealth.main.CordovaSwitchEvent;
import com.obnonia.wealth.manager.SecurePrefManager;
import com.gallenor.base.resp.QuickTradeEvent;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.base.utils.ToastUtils;

import java.io.File;

import nwdstock.niwodai.com.router.ICallback;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class QLJSBridgeWebViewActivity extends BaseActivity {

    /**
     * Request code that onActivityResult matches before it delivers a chosen or captured file to
     * the pending upload callback.
     */
    private static final int REQUEST_WEB_VIEW_UPLOAD = 5135;

    @BindView(R.id.web_view)
    BridgeWebView mWebView;
    @BindView(R.id.iv_trade_title_back)
    ImageView ivBack;
    @BindView(R.id.frame_layout)
    FrameLayout mFrameLayout;//放置全屏的控件
    @BindView(R.id.rl_trade_title)
    RelativeLayout rlTitle;
    @BindView(R.id.tv_trade_title)
    TextView tvTitle;
    /**
     * Fullscreen view the page is showing, or null when none is; while it is set, onShowCustomView
     * rejects any further view.
     */
    private View customView;
    /**
     * Pending callback from the openFileChooser path; it is nulled once answered so it fires only
     * once.
     */
    private ValueCallback<Uri> uploadCallback;
    /**
     * Pending callback from onShowFileChooser; onActivityResult answers it only when
     * uploadCallback is null.
     */
    private ValueCallback<Uri[]> uploadCallbackArray;
    /**
     * Path returned by launchCameraChooser, used as the file URI when the result intent carries no
     * data.
     */
    private String cameraImagePath;
    private WebChromeClient.CustomViewCallback customViewCallback;
    /**
     * Title from the intent; while it is empty, onReceivedTitle shows the page's own title
     * instead.
     */
    private String title;
    private Activity hostActivity;
    /**
     * Set by the practice URL route; onDestroy checks it after the activity has been torn down.
     */
    private boolean practiceRequested;

    @OnClick(R.id.iv_trade_title_back)
    public void ClickBack() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return com.obnonia.wealth.R.layout.ql_activity_jsbridgewebview;
    }

    @Override
    protected void initView() {
        if (getIntent() == null) {
            return;
        }
        String url = getIntent().getStringExtra("url");
        title = getIntent().getStringExtra("title");


        // For the account-opening title, appends jurisdiction=609 when HqPermAuth grants "609",
        // else jurisdiction=0; it is joined with "&", so the URL is expected to carry a query
        // string already.
        if(TextUtils.equals(title,"股票开户")){
            url+="&jurisdiction="+(HqPermAuth.hasPermission("609")?"609":"0");
        }

        // Kept so the anonymous callbacks can pass the activity to WebFileChooseUtil and
        // ToastUtils.
        hostActivity = this;
        ivBack.setVisibility(View.VISIBLE);
        if (title != null) {
            tvTitle.setText(title);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle("Alert");
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, new AlertDialog.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        result.confirm();
                    }
                });
                builder.setCancelable(false);
                builder.create().show();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (TextUtils.isEmpty(title)) {
                    if (tvTitle != null) {
                        tvTitle.setText(TextUtils.isEmpty(pageTitle) ? "" : pageTitle);
                    }
                }
            }

            @Override
            public void onShowCustomView(View view, final CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // A second fullscreen request while one is showing is dismissed at once through
                // its own callback.
                if (customView != null) {
                    callback.onCustomViewHidden();
                    return;
                }
                // Detaches the view from its current parent so it can be added to mFrameLayout;
                // the cast expects that parent to be a FrameLayout.
                FrameLayout parentView = (FrameLayout) view.getParent();
                if (parentView != null) {
                    parentView.removeAllViews();
                }
                customView = view;
                mWebView.setVisibility(View.GONE);
                mFrameLayout.addView(customView);
                customViewCallback = callback;
                // Forcing landscape lets onConfigurationChanged switch the window to fullscreen
                // when the orientation change arrives.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                rlTitle.setVisibility(View.GONE);
            }

            @Override
            public void onHideCustomView() {
                // Restores the web view and title bar, returns to portrait, and tells the WebView
                // through the saved callback that its fullscreen view is gone.
                mWebView.setVisibility(View.VISIBLE);
                if (mWebView.getParent() == null) {
                    mFrameLayout.addView(customView);
                }
                if (customView == null) {
                    return;
                }
                customView.setVisibility(View.GONE);
                mFrameLayout.removeView(customView);
                customViewCallback.onCustomViewHidden();
                customView = null;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                rlTitle.setVisibility(View.VISIBLE);
                super.onHideCustomView();
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "*/*");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback, acceptType, null);
            }

            public void openFileChooser(final ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Stored before the permission request so onActivityResult can answer it later; on
                // denial the page gets null and nothing stays pending.
                uploadCallback = valueCallback;
                WebFileChooseUtil.requestCameraPermission(hostActivity, new ICallback() {
                    @Override
                    public void onSuccess(String data) {
                        cameraImagePath = WebFileChooseUtil.launchCameraChooser(hostActivity);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        valueCallback.onReceiveValue(null);
                        uploadCallback = null;
                        ToastUtils.showToast(hostActivity, "获取相机权限失败！");
                    }
                });

            }

            @TargetApi(21)
            @Override
            public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Same flow for the array callback; returning true promises the WebView that
                // filePathCallback will be answered.
                uploadCallbackArray = filePathCallback;
                WebFileChooseUtil.requestCameraPermission(hostActivity, new ICallback() {
                    @Override
                    public void onSuccess(String data) {
                        cameraImagePath = WebFileChooseUtil.launchCameraChooser(hostActivity);
                    }

                    @Override
                    public void onFailure(String errMsg) {
                        filePathCallback.onReceiveValue(null);
                        uploadCallbackArray = null;
                        ToastUtils.showToast(hostActivity, "获取相机权限失败！");
                    }
                });

                return true;
            }
        });

        mWebView.setWebViewClient(new BridgeWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The routes are checked in order, so a product-order URL that also contains
                // isDownload=1 is treated as a download. Each handled route returns true so the
                // WebView does not load it.
                if (url.equals("http://qlapp/jy/qqmn")) {
                    QLSpUtils.getInstance().putBoolean("opt_practice", true);
                    practiceRequested = true;
                    finish();
                    return true;
                } else if (url.equals("http://qlapp/product")) {
                    PageUtils.openWebPage(mContext, null, "#/product/list", true);
                    return true;
                } else if (url.contains("isDownload=1")) {
                    PageUtils.openDownloadUrl(mContext, url);
                    return true;
                } else if (url.contains("http://qlapp/product/order?pid=")) {
                    if (!LoginManager.getInstance().isLogin()) {
                        // A logged-out user is sent to login and the order page is not opened.
                        PageUtils.goToLogin(mContext);
                        return true;
                    } else {
                        PageUtils.openProductOrder(mContext, getParamValue(url));
                        return true;
                    }
                }

                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        // A fixed mobile Chrome user agent replaces the WebView default for every request.
        String userAgent = "Mozilla/5.0 (Linux; Android 9.0; Z832 Build/MMB29M) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/68.0.3440.106 Mobile Safari/537.36";
        mWebView.getSettings().setUserAgentString(userAgent);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setSavePassword(false);

        mWebView.loadUrl(url);
        mWebView.registerHandler("jsCallAppOpenStockDetial", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String msg = "这是html返回给java的数据:" + data;
                if (data != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        String code = jsonObject.getString("c");
                        String market = jsonObject.getString("m");
                        String type = jsonObject.getString("z");
                        PageSwitchUtils.openStockDetail(mContext, "", code, Integer.parseInt(market) + 1, Integer.parseInt(type));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

        });

        // 获取登陆用户信息
        mWebView.registerHandler("getUserInfo", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String msg = "这是html返回给java的数据:" + data;
                // The reply always has the keys u, p, imageUrl and n; when logged out all four are
                // empty strings.
                JSONObject jsonObject = new JSONObject();
                try {
                    if (LoginManager.getInstance().isLogin()) {
                        // The user number comes from the "username" entry in SecurePrefManager.
                        String userNo = SecurePrefManager.getInstance().getString("username");
                        // 密码不交给网页（p 为空串）
                        String userPwd = "";
                        String userImage = UserManager.getInstance().getImageUrl();
                        jsonObject.put("u", userNo);
                        jsonObject.put("p", userPwd);
                        jsonObject.put("imageUrl", TextUtils.isEmpty(userImage) ? "" : userImage);
                        jsonObject.put("n", "");
                    } else {
                        jsonObject.put("u", "");
                        jsonObject.put("p", "");
                        jsonObject.put("imageUrl", "");
                        jsonObject.put("n", "");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The callback runs even if a put failed, so the page always gets a reply.
                function.onCallBack(jsonObject.toString());
            }

        });

        mWebView.registerHandler("goToLogin", new BridgeHandler() {

            @Override
            public void handler(String data, CallBackFunction function) {
                String msg = "这是html返回给java的数据:" + data;
                if (!LoginManager.getInstance().isLogin()) {
                    // Posted only when logged out; a logged-in user's request is ignored.
                    EventBus.getDefault().post(new CordovaSwitchEvent(9, null));
                }
            }

        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_WEB_VIEW_UPLOAD) {
                Uri uri;
                // The picker's data URI wins; when the intent or its data is null, the camera's
                // saved path is used, so a photo taken with a null intent still reaches the page
                // as a file URI.
                if (data != null) {
                    uri = data.getData();
                    if (uri == null) {
                        uri = Uri.fromFile(new File(cameraImagePath));
                    }
                } else {
                    //调用系统相机返回拍摄路径
                    uri = Uri.fromFile(new File(cameraImagePath));
                }

                // Only one pending callback is answered, the openFileChooser one first.
                if (uploadCallback != null) {
                    uploadCallback.onReceiveValue(uri);
                    uploadCallback = null;
                } else if (uploadCallbackArray != null) {
                    uploadCallbackArray.onReceiveValue(new Uri[]{uri});
                    uploadCallbackArray = null;
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Cancelling answers the pending callback with null so the page's request completes;
            // any other result code leaves both callbacks pending.
            Toast.makeText(this, "取消上传", Toast.LENGTH_SHORT).show();
            if (uploadCallback != null) {
                uploadCallback.onReceiveValue(null);
                uploadCallback = null;
            } else if (uploadCallbackArray != null) {
                uploadCallbackArray.onReceiveValue(null);
                uploadCallbackArray = null;
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait drops fullscreen and landscape adds it, matching the orientations forced in
        // onShowCustomView and onHideCustomView.
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        //练习账户被点击返回
        if (practiceRequested) {
            // Posted from onDestroy, so the event goes out after finish has taken effect.
            QuickTradeEvent quickTradeEvent = new QuickTradeEvent(1);
            EventBus.getDefault().post(quickTradeEvent);
        }
    }

    private String getParamValue(String url) {
        // Splits on every "=" and returns the second piece: "...?pid=42" gives "42", while
        // "...?pid=42&x=1" gives "42&x".
        String[] splits = url.split("=");
        return splits[1];
    }
}
