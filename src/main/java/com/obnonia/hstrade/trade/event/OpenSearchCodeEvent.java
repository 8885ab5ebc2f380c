package com.obnonia.hstrade.trade.event;

/**
 * 下单面板请宿主页面打开代码检索（QLSearchCodeFragment）。
 */
public class OpenSearchCodeEvent {
}
