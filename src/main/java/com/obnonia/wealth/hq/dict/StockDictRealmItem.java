/*
 * Realm row for one dictionary security. The primary key id is the number of the line in load
 * order.
 */
package com.obnonia.wealth.hq.dict;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * 本地码表中的一只证券；pinyin 为名称的拼音首字母（大写）。
 */
public class StockDictRealmItem extends RealmObject {
    @PrimaryKey
    public int id;
    public int market;
    public String code;
    public String name;
    public String pinyin;
    public int type;
}
