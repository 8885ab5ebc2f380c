/*
 * Shows a web page full screen. initData takes the URL from the "fxcp_url" extra, turns on
 * JavaScript, zoom and fit-to-screen layout, and loads the page only if the URL is non-empty. A
 * tradeType extra of 161 sets the title text, and the back icon finishes the activity.
 */
package com.obnonia.hstrade.trade.activity;

import android.net.http.SslError;
import android.text.TextUtils;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.common.utils.L;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

public class WebviewFullScreenActivity extends TradeBaseActivity {
    private static final String TAG = WebviewFullScreenActivity.class.getSimpleName();

    @BindView(R2.id.wvWeb)
    WebView mWebView;

    @Override
    public int getLayoutId() {
        return R.layout.ql_activity_webview;
    }

    @BindView(R2.id.tv_title)
    TextView mTvTitle;
    @Override
    protected void initData() {

        // The window resizes for the soft keyboard and keeps it hidden when the screen opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        int tradeType = getIntent().getIntExtra("tradeType", 0);
        if(tradeType==161){
            mTvTitle.setText("风险测评");

        }

        WebSettings settings = mWebView.getSettings();
        //设置支持javascript脚本
        settings.setJavaScriptEnabled(true);

        //设置不保存密码
        settings.setSavePassword(false);
        // SSL errors are cancelled, so a page with a certificate error does not load. Link clicks
        // load in this same WebView, and returning true keeps the system from handling them.
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
               handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);// 排版适应屏幕
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);// setUseWideViewPort方法设置webview推荐使用的窗口。setLoadWithOverviewMode方法是设置webview加载的页面的模式。
        settings.setBuiltInZoomControls(true);// 显示放大缩小 controler
        settings.setSupportZoom(true);// 可以缩放

        String url = getIntent().getStringExtra("fxcp_url");
        L.i(TAG,"lodaWebviewUrl："+url);
        // A missing or empty extra leaves the WebView with nothing loaded.
        if (!TextUtils.isEmpty(url)) {
            mWebView.loadUrl(url);
        }

    }

    @OnClick(R2.id.ivBack)
    public void onClick() {
        finish();
    }
}
