/*
 * Shows a notice page in a WebView under a fixed title, loading the address passed in the
 * "show_url" extra. initView sets up the WebView, checks the intent and the URL, and starts the
 * load. It then installs a WebViewClient that shows the base progress dialog while a page loads
 * and hides it when the page finishes or fails. Links open inside the same WebView, and the back
 * icon finishes the activity.
 */
package com.obnonia.wealth.main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mszq.gallenor.R;
import com.obnonia.wealth.base.BaseActivity;
import com.gallenor.base.logger.QlgLog;

public class NoticeShowActivity extends BaseActivity {
    private static final String TAG = "NoticeShowActivity";

    @BindView(R.id.iv_back)
    ImageView mIvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_msg)
    WebView mWebview;

    @Override
    protected int getLayoutId() {
        return  R.layout.ql_activity_notice_show;
    }

    @Override
    protected void initView() {
        mIvBack.setVisibility(View.VISIBLE);
        tvTitle.setText("重要通告");
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");
        mWebview.getSettings().setJavaScriptEnabled(true);
        mWebview.getSettings().setAllowFileAccess(true);
        // The cache is cleared before the cache-first mode below is set, so entries left from
        // earlier sessions are not reused for this load.
        mWebview.clearCache(true);
        mWebview.getSettings().setSavePassword(false);
        // 优先使用缓存
        mWebview.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        String url;
        Intent intent = getIntent();
        // A missing intent or an empty URL logs an error and returns early. The WebView then stays
        // blank and no client is installed.
        if(intent == null){
            QlgLog.error(TAG, "initData: noticeshowactivity intent null");
            return;
        }
        url = intent.getStringExtra("show_url");
        if(TextUtils.isEmpty(url)){
            QlgLog.error(TAG, "initData: url is null");
            return;
        }
        mWebview.loadUrl(url);

        mWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                showProgressDialog(mContext,"");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                QlgLog.debug(TAG, "onPageFinished--->" + "url = " + url);
                // History is cleared after every finished page, so WebView back navigation has
                // nothing to return to.
                view.clearHistory();
                hideProgressDialog();
            }
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                hideProgressDialog();
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                QlgLog.debug(TAG, "shouldOverrideUrlLoading--->"+ "url = "+url);
                // A request for about:blank is swallowed: returning true without loading it
                // cancels the navigation.
                if (url.equalsIgnoreCase("about:blank")) {
                    return true;
                }
                // Any other URL is loaded again in this same WebView. Returning true keeps the
                // system from handing the URL to another app.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }
}
