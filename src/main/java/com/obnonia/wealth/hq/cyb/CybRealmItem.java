/*
 * Realm row for one ChiNext list entry.
 */
package com.obnonia.wealth.hq.cyb;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 本地存的创业板名单一项：代码、名称、名称后缀字母（"-" 为没有）。
 */
public class CybRealmItem extends RealmObject {
    /**
     * There is one row per stock code, because the code is the primary key.
     */
    @PrimaryKey
    public String stockCode;
    public String name;
    public String suffix;
}
