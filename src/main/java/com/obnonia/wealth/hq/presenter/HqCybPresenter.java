/*
 * Fetches the ChiNext list and passes the parsed HltResp to the view. When asked, it sends the
 * last saved sha1 so that the server can leave out a list that has not changed.
 */
package com.obnonia.wealth.hq.presenter;

import com.gallenor.base.utils.QLSpUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obnonia.wealth.hq.hlt.HltItem;
import com.obnonia.wealth.hq.hlt.HltResp;
import com.obnonia.wealth.hq.view.ICYBRespView;
import com.obnonia.wealth.net.HqFrame;

/**
 * 创业板名单（功能 45）：代码与名称后缀。
 */
public class HqCybPresenter extends HqPresenter {
    /**
     * Set only through setRespView, which must be called before request, because the reply
     * callback calls view directly.
     */
    private ICYBRespView<HltResp> view;
    private boolean sendSha1;

    /**
     * sendSha1 时请求带上次存下的名单 sha1（SharedPreferences cyb_fund_sha1），名单没变则应答的名单为空。
     */
    public void setRespView(ICYBRespView<HltResp> view, boolean sendSha1) {
        this.view = view;
        this.sendSha1 = sendSha1;
    }

    public void request() {
        JsonObject request = new JsonObject();
        // This class reads cyb_fund_sha1 but never writes it. When sendSha1 is false, an empty
        // string is sent instead.
        request.addProperty("sha1", sendSha1 ? QLSpUtils.getInstance().getString("cyb_fund_sha1") : "");
        send(HqFrame.CYB_LIST, request, body -> {
            HltResp resp = new HltResp();
            // The reply must carry sha1 and items, and each item must carry code, name and suffix;
            // a missing key throws on the main thread.
            resp.sha1 = body.get("sha1").getAsString();
            for (JsonElement e : body.getAsJsonArray("items")) {
                JsonObject o = e.getAsJsonObject();
                HltItem item = new HltItem();
                item.code = o.get("code").getAsString();
                item.name = o.get("name").getAsString();
                item.suffix = o.get("suffix").getAsString();
                resp.items.add(item);
            }
            view.onResponse(resp);
        });
    }
}
