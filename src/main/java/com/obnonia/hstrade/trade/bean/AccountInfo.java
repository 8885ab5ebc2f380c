/*
 * Keeps the logged-in client's account state: fund account credentials, client details, a
 * fund-account summary and shareholder account lists. loadBasicInfo fills basicInfo and
 * ofAccountInfo from the first record of an MDBF buffer. loadStockHolders or loadStockHoldersNew
 * rebuild stockHolders from every record of a buffer, and each call clears the earlier entries.
 * findHolderName and getHolderName then look up a holder code by market in stockHolders, so they
 * return an empty string until one of the load methods has run.
 */
package com.obnonia.hstrade.trade.bean;

import android.text.TextUtils;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.net.utils.MDBF;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.TradeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AccountInfo {
    public FundAccount account = new FundAccount();//登录的资金账号
    public BasicInfo basicInfo = new BasicInfo();//基本信息
    public OFAccountInfo ofAccountInfo = new OFAccountInfo();
    public List<StockHolderInfo> stockHolders = new ArrayList<>();//股东账号
    public List<StockHolderInfo> specialHolders = new ArrayList<>();//特A、特转A账号
    public StockHolderInfo currentHolder = new StockHolderInfo();
    /**
     * These exchange names are compared with each holder's holderAccount in loadStockHoldersNew
     * when qsdm is 96.
     */
    public ArrayList stockConnectExchanges = TradeUtils.arrayToList(new String[]{"沪港通", "深港通"});//沪港通、深港通


    public void loadBasicInfo(MDBF mdbf) {
        // Only the first record is read; the getters below read fields from the current record.
        mdbf.moveToFirst();
        // The name is overwritten only when non-empty, so an earlier name survives a record that
        // has none.
        if (!TextUtils.isEmpty(mdbf.getString(1))) {//姓名
            basicInfo.clientName = mdbf.getString(1);
        }
        basicInfo.idNumber = mdbf.getString(23);//身份证号
        basicInfo.clientCode = mdbf.getString(4);//客户号
        basicInfo.riskLevel = mdbf.getInt(34);//风险等级
        basicInfo.clientLevel = mdbf.getInt(35);//客户分类
        basicInfo.branchCode = mdbf.getString(50);//营业部
        basicInfo.email = mdbf.getString(21);//电子邮箱
        basicInfo.address = mdbf.getString(56);//通讯地址
        basicInfo.postcode = mdbf.getString(59);//邮政编码
        basicInfo.fax = mdbf.getString(57);//传真号码
        basicInfo.phone = mdbf.getString(58);//联系电话
        basicInfo.openDate = mdbf.getString(86);//开户日期
        // The map is created once and then reused, so keys from a previous load stay unless the
        // same field id overwrites them.
        if (basicInfo.extraInfo == null) {
            basicInfo.extraInfo = new HashMap<>();
        }
        int fieldCnt = mdbf.getFieldCount();
        // Every field present in the record is copied into extraInfo, keyed by its field id
        // written as a decimal string.
        for (int i = 0; i < fieldCnt; i++) {
            int field = mdbf.getFieldId(i);
            String content = mdbf.getString(field);
            if (content.length() > 0) {
                basicInfo.extraInfo.put(String.valueOf(field), content);
            } else {
                basicInfo.extraInfo.put(String.valueOf(field), "");
            }
        }
        // A new OFAccountInfo replaces the old one on each load. Its accountId is taken from
        // basicInfo.clientName, which may be a name kept from an earlier call.
        OFAccountInfo accountInfo = new OFAccountInfo();
        accountInfo.accountId = basicInfo.clientName;
        accountInfo.idCard = mdbf.getString(23);
        accountInfo.status = mdbf.getString(28);
        accountInfo.phone = mdbf.getString(29);
        accountInfo.email = mdbf.getString(30);
        accountInfo.address = mdbf.getString(31);
        accountInfo.openDate = mdbf.getString(32);
        accountInfo.remark = mdbf.getString(33);
        ofAccountInfo = accountInfo;
    }


    public void loadStockHolders(MDBF mdbf) {
        // Rebuilds the list from scratch. Each record sets holderCode, market and holderType only,
        // so holderFlag stays 0 and holderAccount stays null.
        stockHolders.clear();
        int holderNum = mdbf.getRecordCount();
        L.i("TAG"," ----- num = " + holderNum);
        for (int i = 0; i < holderNum; i++) {
            mdbf.moveTo(i);
            StockHolderInfo stockHolderInfo = new StockHolderInfo();
            stockHolderInfo.holderCode = mdbf.getString(5);
            stockHolderInfo.market = mdbf.getInt(7);
            stockHolderInfo.holderType = mdbf.getInt(6);
            L.log("股东:", "" + stockHolderInfo.holderCode);
            stockHolders.add(stockHolderInfo);
        }

    }

    /**
     * Lookup order: the last holder on the given market with holderFlag 1, else the last one on
     * that market with flag 0, else the last holder on any market with flag 1, else an empty
     * string. Example: with A (market 1, flag 0), B (market 1, flag 1) and C (market 2, flag 1),
     * market 1 gives B and market 3 gives C.
     */
    public String findHolderName(int bourseFlag) {
        String defaultHolder = "";
        String holder = "";
        for (StockHolderInfo holderInfo : stockHolders) {
            if (bourseFlag == holderInfo.market && holderInfo.holderFlag == 1) {
                defaultHolder = holderInfo.holderCode;
            }
            if (bourseFlag == holderInfo.market && holderInfo.holderFlag == 0) {
                holder = holderInfo.holderCode;
            }
        }
        if (TextUtils.isEmpty(defaultHolder)) {
            defaultHolder = holder;
        }
        if (TextUtils.isEmpty(defaultHolder)) {
            for (StockHolderInfo stockHolderInfo : stockHolders) {
                int whichDefault = stockHolderInfo.holderFlag;
                if (whichDefault == 1) {
                    defaultHolder = stockHolderInfo.holderCode;
                }

            }
        }
        return defaultHolder;
    }

    public void loadStockHoldersNew(MDBFNew dataBuffer) {
        stockHolders.clear();
        // Both lists are cleared. A holder added to specialHolders is the same object that is also
        // held in stockHolders.
        specialHolders.clear();
        int num = dataBuffer.getRecordCount();
        L.i("TAG"," SetStockHolderInfoNew:num = " + num);
        for (int i = 0; i < num; ++i) {
            dataBuffer.moveTo(i);

            StockHolderInfo stockHolderInfo = new StockHolderInfo();
            stockHolderInfo.holderCode = dataBuffer.getString(190);
            stockHolderInfo.market = dataBuffer.getInt(22);
            stockHolderInfo.holderAccount = dataBuffer.getString(24);
            stockHolderInfo.holderFlag = dataBuffer.getInt(202);
            stockHolderInfo.holderName = dataBuffer.getString(203);
            /*券商代码为96时不添加沪港通、深港通股东号*/
            if (QlMobileApp.getInstance().qsdm == 96) {
                // In this branch specialHolders is never filled, so it stays empty after the clear
                // above.
                if (!stockConnectExchanges.contains(stockHolderInfo.holderAccount)) {
                    stockHolders.add(stockHolderInfo);
                }
            } else {
                stockHolders.add(stockHolderInfo);
                // holderAccount is trimmed before the comparison, so padded 特A or 特转A values still
                // count as special holders.
                if(TextUtils.equals(stockHolderInfo.holderAccount.trim(),"特A") || TextUtils.equals(stockHolderInfo.holderAccount.trim(),"特转A")){
                    specialHolders.add(stockHolderInfo);
                }
            }
        }
    }


    /**
     * Returns the first holder code on the given market, ignoring holderFlag, or an empty string
     * when none matches; findHolderName instead picks holders with flag 1 first.
     */
    public String getHolderName(int bourseFlag) {
        String holderName = "";
        for (StockHolderInfo holderInfo : stockHolders) {
            if (bourseFlag == holderInfo.market) {
                holderName = holderInfo.holderCode;
                break;
            }
        }
        return holderName;
    }

    /**
     * This is a non-static inner class, so instances need an enclosing AccountInfo. holderFlag 1
     * is what findHolderName picks first.
     */
    public class StockHolderInfo {
        public String holderCode;
        public int market;
        public int holderType;
        public int holderFlag;
        public String holderAccount;
        public String holderName;
    }


    /**
     * 登录的资金账号与交易密码；token 为 H5 业务页用的登录令牌。
     */
    public class FundAccount {
        public String fundAccount;
        public String password;
        public String token;
    }

    //基本信息
    public class BasicInfo {
        public String clientName;//姓名
        public String idNumber;//身份证号
        public String clientCode;//客户号
        public int riskLevel;//风险等级
        public int clientLevel;//客户分类
        public String branchCode;//营业部
        public String email;//电子邮箱
        public String mobile;//手机号码
        public String address;//地址
        public String postcode;//邮政编码
        public String fax;//传真号码
        public String phone;//联系电话
        public String openDate;//开户日期
        public String custodian;//托管银行
        public String remark;//系统备注
        public String defaultValue = "0";
        /**
         * A map from field id to value, filled by loadBasicInfo; it stays null until that method
         * first runs.
         */
        public HashMap<String, String> extraInfo;
    }

    /**
     * Fields start as empty strings or 0, so readers see no nulls before loadBasicInfo replaces
     * the instance.
     */
    public class OFAccountInfo {
        public String accountId = new String(); //基金账户
        public String accountName = new String(); //基金账户名称
        public String idCard = new String();//证件号码
        public String branchName = new String();//营业部名称
        public int accountType = 0;//账户类型
        public String status = new String();//用户状态
        public int level = 0; //客户级别
        public String phone = new String();//联系电话
        public String email = new String();//电子邮箱
        public String address = new String();//通讯地址
        public String openDate = new String();//开户日期
        public String remark = new String();//备注信息


    }

}
