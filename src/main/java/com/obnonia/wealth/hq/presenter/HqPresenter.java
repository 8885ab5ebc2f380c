/*
 * Base class for quote presenters. send registers a request with NettyManager and keeps its id
 * until the reply arrives, then posts the reply to the main thread. Replies reach subclasses only
 * between start and destroy. destroy cancels every pending id and stops delivery.
 */
package com.obnonia.wealth.hq.presenter;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.obnonia.wealth.net.NettyManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 行情请求的 presenter：start 之后才把应答交给页面（在主线程上），destroy 取消还没到的应答。
 */
public abstract class HqPresenter {
    /**
     * One Handler on the main looper, shared by all presenters.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A copy-on-write list, so destroy can iterate over it while posted replies remove ids.
     */
    private final List<Integer> requests = new CopyOnWriteArrayList<>();
    private boolean started;

    public interface OnReply {
        void onReply(JsonObject body);
    }

    public void start() {
        started = true;
    }

    public void destroy() {
        started = false;
        for (Integer requestId : requests) {
            NettyManager.getInstance().cancel(requestId);
        }
        requests.clear();
    }

    protected void send(int function, JsonObject request, OnReply onReply) {
        requests.add(NettyManager.getInstance().send(function, request, reply -> mainHandler.post(() -> {
            // Integer.valueOf selects remove(Object). remove(int) would treat the id as a list
            // position.
            requests.remove(Integer.valueOf(reply.requestId));
            // A reply that arrives before start or after destroy is dropped; its id is removed
            // either way.
            if (started) {
                onReply.onReply(reply.body);
            }
        })));
    }

    /** 沪深涨跌统计所合计的两个指数：上海 000002，深圳 399002。 */
    protected static JsonObject shSzIndexes() {
        JsonArray items = new JsonArray();
        // The pair is market 1 with 000002 and market 2 with 399002. The market is sent as a
        // number and the code as text.
        String[][] indexes = {{"1", "000002"}, {"2", "399002"}};
        for (String[] index : indexes) {
            JsonObject item = new JsonObject();
            item.addProperty("market", Integer.parseInt(index[0]));
            item.addProperty("code", index[1]);
            items.add(item);
        }
        JsonObject request = new JsonObject();
        request.add("items", items);
        return request;
    }
}
