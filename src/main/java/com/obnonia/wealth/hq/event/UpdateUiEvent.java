package com.obnonia.wealth.hq.event;

/**
 * 行情服务器（重新）连上了：页面据此重新请求数据。
 */
public class UpdateUiEvent {
}
