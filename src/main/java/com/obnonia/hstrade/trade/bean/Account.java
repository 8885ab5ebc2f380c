/*
 * Groups one account code and type with its list of shares, which starts empty.
 */
package com.obnonia.hstrade.trade.bean;

import java.util.ArrayList;
import java.util.List;

public class Account {
    public String accountCode;
    public int accountType;
    public List<Shares>shares = new ArrayList<>();

}
