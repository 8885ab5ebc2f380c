/*
 * Every request builds a GET and queues it on the shared client. Whatever the outcome, it hops
 * back to the main looper through mainHandler before calling the callback. Failures from URL
 * parsing, the network, a non-2xx status or reading the body all go through fail.
 */
package com.gallenor.base.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP GET over one shared OkHttp client. The body of a 2xx answer goes to onSuccess; a bad URL, a
 * network error or any other status goes to onFailure. Both run on the main thread.
 */
public class OkHttpRequestManager {
    private static final OkHttpRequestManager instance = new OkHttpRequestManager();

    /**
     * Connect and read each time out after 15 seconds; a timeout arrives as an IOException and so
     * as onFailure.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static OkHttpRequestManager getInstance() {
        return instance;
    }

    public void request(String url, final IRequestCallback callback) {
        Request request;
        try {
            // url must not be null: trim would throw a NullPointerException, which this catch does
            // not take.
            request = new Request.Builder().url(url.trim()).build();
        } catch (IllegalArgumentException e) {
            // OkHttp rejects a malformed URL, or one without http or https, with
            // IllegalArgumentException. The error is still delivered later on the main thread,
            // never inside request itself.
            fail(callback, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Try-with-resources closes the body on every path, including the error-status
                // return.
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        fail(callback, new IOException("HTTP " + response.code()));
                        return;
                    }
                    // The body is read fully on OkHttp's thread before posting, because it is
                    // closed when this block ends; a null body gives an empty text.
                    final String text = body == null ? "" : body.string();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(text);
                        }
                    });
                } catch (IOException e) {
                    fail(callback, e);
                }
            }
        });
    }

    private void fail(final IRequestCallback callback, final Throwable e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(e);
            }
        });
    }
}
