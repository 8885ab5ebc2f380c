/*
 * Unlike JsBridge, which passes messages through a URL scheme, this view uses a JavaScript
 * interface. Calls to the page wait in startup until the first page finishes, and then each page
 * load injects SCRIPT again. Only the constructor taking an AttributeSet exists, so the view can
 * be created from a layout but not from code with a context alone.
 */
package com.github.lzyzsd.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for JsBridge's BridgeWebView (not served by any registry). A WebView with a registry of
 * named Java handlers. Each loaded page gets the script {@link #SCRIPT} from BridgeWebViewClient, whose
 * WebViewJavascriptBridge.callHandler(name, data, callback) reaches the Java handler registered
 * under that name, and whose registerHandler(name, fn) lets Java call the page (callHandler here);
 * answers travel back the same way. Both directions go through the JavaScript interface
 * "AndroidBridge".
 */
public class BridgeWebView extends WebView {
    static final String SCRIPT = "window.WebViewJavascriptBridge=window.WebViewJavascriptBridge||(function(){"
            + "var h={},c={},n=0;return{"
            + "registerHandler:function(k,f){h[k]=f;},"
            + "callHandler:function(k,d,f){var i='js'+(n++);if(f)c[i]=f;AndroidBridge.call(k,d==null?'':String(d),i);},"
            + "_answer:function(i,d){var f=c[i];delete c[i];if(f)f(d);},"
            + "_handle:function(k,d,i){var f=h[k];if(f)f(d,function(r){AndroidBridge.answer(i,r==null?'':String(r));});}"
            + "};})();";

    private final Map<String, BridgeHandler> handlers = new HashMap<>();
    private final Map<String, CallBackFunction> callbacks = new HashMap<>();
    private final Handler main = new Handler(Looper.getMainLooper());
    private int nextId;
    /** Calls to the page made before its first load finished; they go to it once the bridge is in (pageReady). */
    private List<String> startup = new ArrayList<>();

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "AndroidBridge");
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        handlers.put(handlerName, handler);
    }

    /** Calls the page's handler; its answer comes to callback. */
    public void callHandler(String handlerName, String data, CallBackFunction callback) {
        String id = "java" + (nextId++);
        callbacks.put(id, callback);
        String script = "WebViewJavascriptBridge._handle(" + JSONObject.quote(handlerName) + ","
                + JSONObject.quote(data == null ? "" : data) + "," + JSONObject.quote(id) + ")";
        if (startup != null) {
            startup.add(script);
        } else {
            evaluateJavascript(script, null);
        }
    }

    /** A page finished loading: puts the bridge script in, then the calls that waited for the first page. */
    void pageReady() {
        evaluateJavascript(SCRIPT, null);
        List<String> waiting = startup;
        startup = null;
        for (int i = 0; waiting != null && i < waiting.size(); i++) {
            evaluateJavascript(waiting.get(i), null);
        }
    }

    /** The page's side of the bridge; its calls arrive off the main thread and are handled on it. */
    private class Bridge {
        @JavascriptInterface
        public void call(final String handlerName, final String data, final String id) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    // A call to a name with no registered handler is dropped and its page callback
                    // never fires, whereas JsBridge falls back to a default handler.
                    BridgeHandler handler = handlers.get(handlerName);
                    if (handler != null) {
                        handler.handler(data, new CallBackFunction() {
                            @Override
                            public void onCallBack(String answer) {
                                evaluateJavascript("WebViewJavascriptBridge._answer(" + JSONObject.quote(id) + ","
                                        + JSONObject.quote(answer == null ? "" : answer) + ")", null);
                            }
                        });
                    }
                }
            });
        }

        @JavascriptInterface
        public void answer(final String id, final String data) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    CallBackFunction callback = callbacks.remove(id);
                    if (callback != null) {
                        callback.onCallBack(data);
                    }
                }
            });
        }
    }
}
