/*
 * Holds one depository bank account and builds a list of them from a multi-record reply. listOf
 * walks the records in order and positions the cursor on each one before reading its fields. The
 * list therefore has one entry per record in reply order, and it is empty when the reply has no
 * records.
 */
package com.obnonia.hstrade.trade.bean;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个存管银行账户：银行（0800）与它的资金账号、银行账号、可转资金（0805）。
 */
public class BankAccountInfo {
    public String bankCode;         // 银行代码
    public String bankName;         // 银行名称
    public String moneyTypeName;    // 币种名称
    public String fundAccount;      // 资金账号
    public String bankAccount;      // 银行账号
    public String availableMoney;   // 可转资金

    /** 应答的每条记录一个账户。 */
    public static List<BankAccountInfo> listOf(MDBFNew records) {
        List<BankAccountInfo> list = new ArrayList<>();
        for (int i = 0; i < records.getRecordCount(); i++) {
            // Every getString below reads from the record the cursor is on, so this move must come
            // first.
            records.moveTo(i);
            BankAccountInfo info = new BankAccountInfo();
            info.bankCode = records.getString(1101);
            info.bankName = records.getString(1102);
            info.moneyTypeName = records.getString(1104);
            info.fundAccount = records.getString(8);
            info.bankAccount = records.getString(1105);
            info.availableMoney = records.getString(1110);
            list.add(info);
        }
        return list;
    }
}
