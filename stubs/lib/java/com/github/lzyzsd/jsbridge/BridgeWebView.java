package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the JsBridge library's BridgeWebView (not served by any registry). Java handlers are
 * registered by name; the page calls them with
 * {@code WebViewJavascriptBridge.callHandler(name, data, function (answer) {...})}, a script that
 * BridgeWebViewClient puts into each loaded page. The call travels as a navigation to
 * {@code jsbridge://call/<name>/<callbackId>?<data>}, which BridgeWebViewClient hands to this view; the
 * handler's answer goes back through {@code WebViewJavascriptBridge._answer(callbackId, answer)}.
 */
public class BridgeWebView extends WebView {
    static final String SCHEME = "jsbridge";
    static final String PAGE_SCRIPT = "javascript:(function(){if(window.WebViewJavascriptBridge)return;"
            + "var callbacks={},next=0;window.WebViewJavascriptBridge={"
            + "callHandler:function(name,data,callback){var id='cb'+(next++);callbacks[id]=callback;"
            + "var frame=document.createElement('iframe');frame.style.display='none';"
            + "frame.src='" + SCHEME + "://call/'+encodeURIComponent(name)+'/'+id+'?'"
            + "+encodeURIComponent(typeof data==='string'?data:JSON.stringify(data===undefined?'':data));"
            + "document.documentElement.appendChild(frame);"
            + "setTimeout(function(){frame.parentNode.removeChild(frame);},0);},"
            + "_answer:function(id,data){var callback=callbacks[id];delete callbacks[id];if(callback)callback(data);}};"
            + "document.dispatchEvent(new Event('WebViewJavascriptBridgeReady'));})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String name, BridgeHandler handler) {
        handlers.put(name, handler);
    }

    /** Runs the handler that a bridge URL names; false when the URL is no bridge call. */
    boolean handleBridgeUrl(String url) {
        Uri uri = Uri.parse(url);
        if (!SCHEME.equals(uri.getScheme()) || !"call".equals(uri.getAuthority()) || uri.getPathSegments().size() != 2) {
            return false;
        }
        BridgeHandler handler = handlers.get(uri.getPathSegments().get(0));
        final String callbackId = uri.getPathSegments().get(1);
        String query = uri.getEncodedQuery();
        if (handler != null) {
            handler.handler(query == null ? "" : Uri.decode(query), new CallBackFunction() {
                @Override
                public void onCallBack(String data) {
                    loadUrl("javascript:WebViewJavascriptBridge._answer(" + JSONObject.quote(callbackId) + ","
                            + JSONObject.quote(data == null ? "" : data) + ");");
                }
            });
        }
        return true;
    }
}
