/*
 * Reply holder. items starts as an empty list, so an unchanged list on the server leaves it empty.
 */
package com.obnonia.wealth.hq.hlt;

import java.util.ArrayList;
import java.util.List;

/**
 * 创业板名单应答：名单的 sha1，名单（与所给 sha1 相同时为空）。
 */
public class HltResp {
    public String sha1;
    public List<HltItem> items = new ArrayList<>();
}
