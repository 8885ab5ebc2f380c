package com.github.lzyzsd.jsbridge;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for JsBridge's BridgeWebViewClient (not served by any registry): puts the bridge script into each
 * page the BridgeWebView loads, and after the first page the calls to it that waited. A client set on a
 * BridgeWebView must be (or extend) this one, or the page has no bridge and no handler is ever called.
 */
public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.pageReady();
    }
}
