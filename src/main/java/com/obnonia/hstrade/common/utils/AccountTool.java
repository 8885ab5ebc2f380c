/*
 * Loads and saves login accounts as Gson JSON strings under numbered keys, through AccountSPUtils;
 * every save rewrites the whole list so the numbering stays contiguous from 0.
 */
package com.obnonia.hstrade.common.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.obnonia.hstrade.trade.bean.Account;

import java.util.ArrayList;
import java.util.List;

/**
 * 存下的股票资金账号：GP_Account0 .. GP_Account<COUNTGP>，各为一个 Account 的 JSON，最后登录的在最后。
 */
public class AccountTool {

    /** key 下的账户；没有或无法解析时得 null。 */
    public static Account getAccount(Gson gson, AccountSPUtils spUtils, String key) {
        String json = spUtils.getString(key);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, Account.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /**
     * 存下刚登录的账户，排在最后；同一资金账号原有的一项移去。返回新的 COUNTGP（最后一项的序号）。
     */
    public static int saveAccount(Gson gson, AccountSPUtils spUtils, Account account) {
        List<Account> accounts = new ArrayList<>();
        int count = spUtils.getInt("COUNTGP");
        // Reads one index past COUNTGP as well and deletes every key it reads. Example: with
        // COUNTGP 2 holding A, B, C, saving B keeps A and C and rewrites A, C, B at 0..2, so
        // COUNTGP stays 2. With nothing stored, COUNTGP reads 0 and the new account lands at 0.
        for (int i = 0; i <= count + 1; i++) {
            Account stored = getAccount(gson, spUtils, "GP_Account" + i);
            if (stored != null && !TextUtils.equals(stored.accountCode, account.accountCode)) {
                accounts.add(stored);
            }
            spUtils.remove("GP_Account" + i);
        }
        accounts.add(account);
        for (int i = 0; i < accounts.size(); i++) {
            spUtils.putString("GP_Account" + i, gson.toJson(accounts.get(i)));
        }
        spUtils.putInt("COUNTGP", accounts.size() - 1);
        return accounts.size() - 1;
    }
}
