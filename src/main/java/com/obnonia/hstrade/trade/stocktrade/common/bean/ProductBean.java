/*
 * Holds an OTC product or one order for it. listOf fills only the catalogue fields from an answer;
 * the contact, order, account and fund fields are left for other code to set.
 */
package com.obnonia.hstrade.trade.stocktrade.common.bean;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.util.ArrayList;
import java.util.List;

/**
 * 柜台（OTC）产品，或它的一笔委托：代码、名称、价格、数量、联系人、委托类别（1 买、2 卖）、产品类别、
 * 可用数量、TA 账号与可用资金。
 */
public class ProductBean {
    public String code;
    public String name;
    public String price;
    public String amount;
    public String contactName;
    public String contactPhone;
    public String contactCode;
    public String orderType;
    public String productType;
    public String availableAmount;
    public String accountNo;
    public String availableFund;
    /**
     * Starts empty and is not touched by listOf.
     */
    public List<ProductAccount> accounts = new ArrayList<>();

    public static class ProductAccount {
        public String accountNo;
    }

    /** 应答的每条记录一个产品：代码 183、名称 184、产品类别 2301、价格 185、可用数量 188。 */
    public static List<ProductBean> listOf(MDBFNew data) {
        List<ProductBean> list = new ArrayList<>();
        // An answer with no records gives an empty list. moveTo selects the record that the
        // getString calls below read from.
        for (int i = 0; i < data.getRecordCount(); i++) {
            data.moveTo(i);
            ProductBean product = new ProductBean();
            product.code = data.getString(183);
            product.name = data.getString(184);
            product.productType = data.getString(2301);
            product.price = data.getString(185);
            product.availableAmount = data.getString(188);
            // amount, contact fields, orderType, accountNo and availableFund stay null for
            // products built here.
            list.add(product);
        }
        return list;
    }
}
