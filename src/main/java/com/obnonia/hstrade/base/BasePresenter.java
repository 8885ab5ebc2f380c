/*
 * Ties a presenter's lifetime to EventBus registration and unpacks each ResponseEvent into plain
 * arguments. A subclass calls start to begin receiving and stop to end it, and overrides whichever
 * of the three hooks fits. All three hooks run for every event, in the order onEvent,
 * onNetResponse, onTypedNetResponse.
 */
package com.obnonia.hstrade.base;

import com.gallenor.base.resp.ResponseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 交易应答的接收方。start 到 stop 之间，每个交易应答（ResponseEvent）在主线程交给下面三个方法；
 * 子类按业务类型（2 股票、6 融资融券）、主功能号、子功能号挑出自己的应答。结果 100 时 response 为
 * MDBFNew，102 时为出错文字。
 */
public abstract class BasePresenter {

    public void start() {
        // EventBus throws if an object registers twice, so repeated start calls are guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onResponseEvent(ResponseEvent event) {
        onEvent(event.getType(), event.getResultCode(), event.getMainType(), event.getChildType(), event.getData());
        onNetResponse(event.getType(), event.getResultCode(), event.getMainType(), event.getChildType(), event.getData());
        onTypedNetResponse(event.getType(), event.getResultCode(), event.getMainType(), event.getChildType(),
                event.getData(), event.getInnerType());
    }

    /**
     * The three hooks get the same values under different parameter names; only onTypedNetResponse
     * also gets the inner type.
     */
    public void onEvent(int type, int result, int major, int subID, Object obj) {
    }

    public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
    }

    /** requestType：区分同一功能号的不同请求（应答的 innerType）。 */
    public void onTypedNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response, int requestType) {
    }
}
