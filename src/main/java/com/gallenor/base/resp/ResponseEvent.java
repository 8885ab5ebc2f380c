/*
 * Immutable value: the constructor takes all six fields in declaration order and only getters
 * follow, so one instance describes one answer for its whole life.
 */
package com.gallenor.base.resp;

/**
 * 交易通道的一个应答：type 为业务类型（2 股票、6 信用），resultCode 100 成功、102 出错，
 * mainType / childType 为功能号，innerType 区分同一功能号的不同请求，data 为应答内容（出错时为文字）。
 */
public class ResponseEvent {
    private final int type;
    private final int resultCode;
    private final int mainType;
    private final int childType;
    private final int innerType;
    /**
     * Typed Object, so a reader checks resultCode first: on 102 it holds error text, otherwise
     * content whose type depends on the function numbers.
     */
    private final Object data;

    public ResponseEvent(int type, int resultCode, int mainType, int childType, int innerType, Object data) {
        this.type = type;
        this.resultCode = resultCode;
        this.mainType = mainType;
        this.childType = childType;
        this.innerType = innerType;
        this.data = data;
    }

    public int getType() {
        return type;
    }

    public int getResultCode() {
        return resultCode;
    }

    public int getMainType() {
        return mainType;
    }

    public int getChildType() {
        return childType;
    }

    public int getInnerType() {
        return innerType;
    }

    public Object getData() {
        return data;
    }
}
