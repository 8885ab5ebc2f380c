/*
 * An immutable event that carries a page-switch request from web content. The one-argument
 * constructor leaves args null.
 */
package com.obnonia.wealth.main;

import org.json.JSONArray;

/**
 * 网页（插件或 JS 桥）要求原生端切换页面：type 是要打开的功能，args 是网页给的参数（可为 null）。
 */
public class CordovaSwitchEvent {
    public final int type;
    public final JSONArray args;

    public CordovaSwitchEvent(int type) {
        this(type, null);
    }

    public CordovaSwitchEvent(int type, JSONArray args) {
        this.type = type;
        this.args = args;
    }
}
