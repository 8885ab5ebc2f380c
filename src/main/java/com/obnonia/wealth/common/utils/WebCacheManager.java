/*
 * Manages the WebView cookies of the H5 host: it can wipe them while keeping one named cookie
 * segment, and it pulls a token out of them for a server check. Both cookie readers look under the
 * H5 host plus "/#/", split the cookie string on ";" and take the first segment containing the
 * name they search for. checkToken always answers through the caller's IRequestCallback.onSuccess,
 * with "1" when there is no token or the request fails.
 */
package com.obnonia.wealth.common.utils;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.obnonia.wealth.app.QlgHqApp;
import com.obnonia.wealth.hq.bean.jsonbean.UnivCommonInfo;
import com.gallenor.base.http.IRequestCallback;
import com.gallenor.base.http.OkHttpRequestManager;

/**
 * 说明： web页面缓存登陆信息
 */

public class WebCacheManager {

    private WebCacheManager(){}

    private static WebCacheManager instance;

    /**
     * Created lazily; the lock is taken only while the instance is still null, and the second null
     * check inside it stops two threads from each creating one.
     */
    public static WebCacheManager getInstance(){
        if(instance==null){
            synchronized (WebCacheManager.class){
                if(instance==null){
                    instance = new WebCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Returns the whole matching segment, name and value, as it appears in the cookie string. It
     * returns null when there are no cookies or no segment contains "fristCom=".
     */
    private String getFirstComCookie(){
        String url = QlgHqApp.getInstance().getH5Host() + "/#/";
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if(TextUtils.isEmpty(cookies)){
            return null;
        }
        String[] all = cookies.split(";");
        boolean isHasFirstCom = false;
        int loop = 0;
        for(loop=0;loop<all.length;loop++){
            String s = all[loop];
            if(s.contains("fristCom=")){
                isHasFirstCom = true;
                break;
            }
        }
        if(!isHasFirstCom){
            return null;
        }
        return all[loop];
    }

    private String getTokenFromCookie(){
        String url = QlgHqApp.getInstance().getH5Host() + "/#/";
        CookieManager cookieManager = CookieManager.getInstance();
        String cookies = cookieManager.getCookie(url);
        if(TextUtils.isEmpty(cookies)){
            return null;
        }
        String[] all = cookies.split(";");
        boolean isHasToken = false;
        int loop = 0;
        for(loop=0;loop<all.length;loop++){
            String s = all[loop];
            if(s.contains("token=")){
                isHasToken = true;
                break;
            }
        }
        if(!isHasToken){
            return null;
        }
        String fristToken = all[loop];
        // Splitting on "=" and taking index 1 means only the text between the first and second "="
        // is parsed as JSON into UnivCommonInfo. Its data field is the token returned.
        String[] tokenKeysValues = fristToken.split("=");
        if(tokenKeysValues.length>1){
            String cookieKeys = tokenKeysValues[1];
            UnivCommonInfo info = new Gson().fromJson(cookieKeys,UnivCommonInfo.class);
            return info.data;
        }
        return null;
    }

    public void clearCookies(Context context,boolean isAll){
        CookieSyncManager.createInstance(context);
        if(isAll){
            CookieManager.getInstance().removeAllCookie();
        }else{
            // The kept segment is read before removeAllCookie runs, since after the wipe it could
            // no longer be found; it is then set back on the same URL.
            String fristComCookie = getFirstComCookie();
            CookieManager.getInstance().removeAllCookie();
            if(!TextUtils.isEmpty(fristComCookie)){
                String url = QlgHqApp.getInstance().getH5Host() + "/#/";
                CookieManager.getInstance().setCookie(url,fristComCookie);
            }
        }
    }

    public void checkToken(final IRequestCallback callback){
        String token = getTokenFromCookie();
        // No token skips the network call and reports "1" at once, the same value the failure path
        // reports.
        if(TextUtils.isEmpty(token)){
            callback.onSuccess("1");
            return;
        }
        String address = QlgHqApp.getInstance().getH5Host() + "/h5-web/common/checkToken.do?token=%s";
        String url = String.format(address,token);
        OkHttpRequestManager.getInstance().request(url, new IRequestCallback() {
            @Override
            public void onSuccess(String response) {
                UnivCommonInfo info = new Gson().fromJson(response,UnivCommonInfo.class);
                // A response that parses to a non-null object passes its succflag to the caller as
                // a string.
                if(info!=null){
                    callback.onSuccess(""+info.succflag);
                }
            }

            @Override
            public void onFailure(Throwable e) {
                callback.onSuccess("1");
            }
        });
    }
}
