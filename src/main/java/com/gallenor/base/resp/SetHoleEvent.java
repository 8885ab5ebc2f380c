/*
 * Immutable; type is fixed by the constructor and not checked.
 */
package com.gallenor.base.resp;

/**
 * 持仓已存入本地，type 100。
 */
public class SetHoleEvent {
    public final int type;

    public SetHoleEvent(int type) {
        this.type = type;
    }
}
