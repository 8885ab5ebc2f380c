/*
 * Stateless builders for stock-trade requests. Each one fills an MDBFNew with field-id/text pairs,
 * sends it with sendRequest(main, sub, record) on the connection passed in, and returns the
 * result. Shared helpers build the order fields (orderRequest), the configured-query fields
 * (queryRequest) and the record holding only the fund account (fundAccount). Replies are not read
 * here, except in requestAccountInfo. That method starts a one-shot BasePresenter before sending
 * so the holder list can be loaded into the given AccountInfo.
 */
package com.obnonia.hstrade.common.net;

import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.AccountInfo;
import com.obnonia.hstrade.trade.bean.BankAccountInfo;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.login.TradeLoginBean;

import java.util.Map;

/**
 * 股票交易的请求：在连接上组好字段发出，应答以 ResponseEvent 回来。
 */
public class StockTradeNetProcess {

    /**
     * 登录（0x92/1，会话已开）：资金账号 8、交易密码 9、账号类别 10、验证码 11。没有登录信息时不发，得 -1。
     */
    public static int sendLogin(TradeNet net, TradeLoginBean bean, String verifyCode, int accountType) {
        // Returns before anything is built, so nothing is sent and -1 tells the caller.
        if (bean == null) {
            return -1;
        }
        MDBFNew request = new MDBFNew();
        request.setString(8, bean.account);
        request.setString(9, bean.password);
        // The account type is sent as decimal text, for example "2" for margin logins.
        request.setString(10, String.valueOf(accountType));
        request.setString(11, verifyCode);
        return net.sendRequest(0x92, 1, request);
    }

    /**
     * 发功能 mainType/subType，fields 为请求的字段（字段号 → 内容）。
     */
    public static int request(TradeNet net, int mainType, int subType, Map<Integer, String> fields) {
        MDBFNew request = new MDBFNew();
        // Fields are added in the map's iteration order; an empty map sends a request with no
        // fields.
        for (Map.Entry<Integer, String> field : fields.entrySet()) {
            request.setString(field.getKey(), field.getValue());
        }
        return net.sendRequest(mainType, subType, request);
    }

    /**
     * 查已登录资金账号的股东账号（0105）；应答到了就装进 info（loadStockHoldersNew）。
     */
    public static int requestAccountInfo(final TradeNet net, final AccountInfo info) {
        // The listener starts before the send so the reply can't arrive first. It stops on the
        // first 0105 reply for this connection's business type, whether or not that reply
        // succeeded, and loads holders only on result 100.
        new BasePresenter() {
            @Override
            public void onNetResponse(int auxiliary, int errorCode, int mainId, int subId, Object response) {
                if (auxiliary == net.businessType && mainId == 1 && subId == 5) {
                    stop();
                    if (errorCode == 100) {
                        info.loadStockHoldersNew((MDBFNew) response);
                    }
                }
            }
        }.start();
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        return net.sendRequest(1, 5, request);
    }

    /**
     * 证券信息（0600）：代码 183，市场 22（0 时不带，由服务器按代码定）；type 20 查基金（查询类别 1833），
     * 应答带昨日与今日净值。
     */
    public static int request0600(TradeNet net, String code, int market, int type) {
        MDBFNew request = new MDBFNew();
        request.setString(183, code);
        // For example, market 0 leaves out field 22, and market 1 sends "1".
        if (market != 0) {
            request.setString(22, String.valueOf(market));
        }
        // Any other type adds no category field.
        if (type == 20) {
            request.setString(1833, "20");
        }
        return net.sendRequest(6, 0, request);
    }

    /**
     * 最大可买/可卖数量（0500）：代码 183、市场 22、股东账号 190、价格 185、买卖方向 219（买 1、卖 2）、业务类别 201、
     * 交易类别 1834（1573/1574 为要约预受、解除预受）。
     */
    public static int request0500(TradeNet net, AccountInfo info, TradeStockInfo stock, int tradeType) {
        return net.sendRequest(5, 0, orderRequest(info, stock, tradeType));
    }

    /**
     * 委托（0300）：同 0500，另带数量 186（交易类别 1834 的 149/150/151 为 LOF 申购、赎回、认购）。
     * 股东账号 stock.stockName 为空时取该市场的股东账号。
     */
    public static int request0300(TradeNet net, AccountInfo info, TradeStockInfo stock, int tradeType) {
        MDBFNew request = orderRequest(info, stock, tradeType);
        // The quantity comes from stock.frozenQty.
        request.setString(186, stock.frozenQty);
        return net.sendRequest(3, 0, request);
    }

    private static MDBFNew orderRequest(AccountInfo info, TradeStockInfo stock, int tradeType) {
        MDBFNew request = new MDBFNew();
        request.setString(183, stock.stockCode);
        // TradeStockInfo fields are reused here: orderState is the market, exchangeCode the price,
        // sideFlag the business category and stockName the holder account.
        request.setString(22, String.valueOf(stock.orderState));
        // A null or empty stockName falls back to the holder account for that market.
        request.setString(190, stock.stockName == null || stock.stockName.isEmpty()
                ? info.getHolderName(stock.orderState) : stock.stockName);
        request.setString(185, stock.exchangeCode);
        // Only trade types 301 and 801 send "1" (buy). Every other type, including 1573 and 1574,
        // sends "2".
        request.setString(219, tradeType == 301 || tradeType == 801 ? "1" : "2");
        request.setString(201, String.valueOf(stock.sideFlag));
        request.setString(1834, String.valueOf(tradeType));
        return request;
    }

    /** 持仓（0501）。 */
    public static int request0501(TradeNet net) {
        return net.sendRequest(5, 1, new MDBFNew());
    }

    /**
     * 配置查询：功能号 bean.startRow/endRow，每页条数 1830，起始行 1829（startFonds），起止日期 1950/1951，
     * 客户姓名 1、手机 156，columnTitles 的各字段。
     */
    public static int query(TradeNet net, TradeQueryRequestBean bean) {
        // bean.startRow and bean.endRow are used as the main and sub function numbers, not as row
        // bounds.
        return net.sendRequest(bean.startRow, bean.endRow, queryRequest(bean));
    }

    /** 同 query，另带过滤的代码 183 与业务类别 22。 */
    public static int queryWithFilter(TradeNet net, TradeQueryRequestBean bean) {
        MDBFNew request = queryRequest(bean);
        request.setString(183, bean.stockCode);
        request.setString(22, bean.bizType);
        return net.sendRequest(bean.startRow, bean.endRow, request);
    }

    private static MDBFNew queryRequest(TradeQueryRequestBean bean) {
        MDBFNew request = new MDBFNew();
        request.setString(1830, String.valueOf(bean.pageSize));
        request.setString(1829, bean.startFonds);
        request.setString(1950, bean.startDate);
        request.setString(1951, bean.endDate);
        request.setString(1, bean.clientName);
        request.setString(156, bean.mobile);
        // Each columnTitles entry adds one field: keyAt gives the field id and valueAt the text.
        // They are written after the fixed fields.
        for (int i = 0; i < bean.columnTitles.size(); i++) {
            request.setString(bean.columnTitles.keyAt(i), bean.columnTitles.valueAt(i));
        }
        return request;
    }

    /** 存管银行列表（0800）：资金账号 8、查询类别 1100。 */
    public static int queryBankAccounts(TradeNet net, AccountInfo info, String flag) {
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        // flag is sent unchanged as the query category.
        request.setString(1100, flag);
        return net.sendRequest(8, 0, request);
    }

    /**
     * 银证转账（0801）：银行代码 1101、银行账号 1105、银行密码 1106、资金密码 1107、金额 1108、方向 1109
     * （"1" 银行转证券，"0" 证券转银行）。
     */
    public static int bankTransfer(TradeNet net, BankAccountInfo account, String bankPwd, String fundPwd,
                                   String amount, String direction) {
        MDBFNew request = new MDBFNew();
        request.setString(8, account.fundAccount);
        request.setString(1101, account.bankCode);
        request.setString(1105, account.bankAccount);
        request.setString(1106, bankPwd);
        request.setString(1107, fundPwd);
        request.setString(1108, amount);
        request.setString(1109, direction);
        return net.sendRequest(8, 1, request);
    }

    /** 查银行余额（0803）：银行代码 1101、银行账号 1105、银行密码 1106。 */
    public static int queryBankMoney(TradeNet net, BankAccountInfo account, String bankPwd) {
        MDBFNew request = new MDBFNew();
        request.setString(8, account.fundAccount);
        request.setString(1101, account.bankCode);
        request.setString(1105, account.bankAccount);
        request.setString(1106, bankPwd);
        return net.sendRequest(8, 3, request);
    }

    /** 资金账号的存管账户与可转资金（0805）；bankCode 为空时列出全部银行。 */
    public static int queryBankAccountList(TradeNet net, AccountInfo info, String bankCode) {
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        request.setString(1101, bankCode);
        return net.sendRequest(8, 5, request);
    }

    /** 逆回购持仓（0541）。 */
    public static int queryReversePositions(TradeNet net, AccountInfo info) {
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        return net.sendRequest(5, 0x41, request);
    }

    /**
     * 要约申报 / 解除（0313）：代码 183、市场 22、股东账号 190、价格 185、数量 186、业务类别 201、委托类别 1130
     * （1 申报，2 解除）、股份性质 1131。
     */
    public static int request0313(TradeNet net, TradeStockInfo info) {
        MDBFNew request = new MDBFNew();
        // The fields come from TradeStockInfo: sharesPrice for 183, orderState for 22, stockName
        // for 190 (with no market fallback), exchangeCode for 185, frozenQty for 186, sideFlag for
        // 201, priceType for 1130 and defaultBusinessCode for 1131.
        request.setString(183, info.sharesPrice);
        request.setString(22, String.valueOf(info.orderState));
        request.setString(190, info.stockName);
        request.setString(185, info.exchangeCode);
        request.setString(186, info.frozenQty);
        request.setString(201, String.valueOf(info.sideFlag));
        request.setString(1130, info.priceType);
        request.setString(1131, info.defaultBusinessCode);
        return net.sendRequest(3, 0x13, request);
    }

    /** 证券的要约收购信息（0619）：代码 183、市场 22。 */
    public static int request0619(TradeNet net, String code, int market) {
        MDBFNew request = new MDBFNew();
        request.setString(183, code);
        request.setString(22, String.valueOf(market));
        return net.sendRequest(6, 0x19, request);
    }

    /** 股东账户的要约持仓（0620）：代码 183、市场 22、股东账号 190。 */
    public static int request0620(TradeNet net, String code, int market, String holderAccount) {
        MDBFNew request = new MDBFNew();
        request.setString(183, code);
        request.setString(22, String.valueOf(market));
        request.setString(190, holderAccount);
        return net.sendRequest(6, 0x20, request);
    }

    /** 今日可申购的新股（0522）。 */
    public static int request0522(TradeNet net, AccountInfo info) {
        // Only field 8 is sent.
        return net.sendRequest(5, 0x22, fundAccount(info));
    }

    /** 新股申购额度（051f）。 */
    public static int request051f(TradeNet net, AccountInfo info) {
        return net.sendRequest(5, 0x1f, fundAccount(info));
    }

    /** 本周新股的第 pageIndex 页（052f，从 0 起）：页号 1832。 */
    public static int request052f(TradeNet net, AccountInfo info, int pageIndex) {
        MDBFNew request = fundAccount(info);
        // The page number is sent as decimal text; for example, pageIndex 0 sends "0".
        request.setString(1832, String.valueOf(pageIndex));
        return net.sendRequest(5, 0x2f, request);
    }

    /**
     * 新股申购（035b）：代码 183、市场 22（stock.orderState）、股东账号 190（该市场的）、价格 185
     * （stock.exchangeCode）、数量 186（stock.frozenQty）。
     */
    public static int request035b(TradeNet net, AccountInfo info, TradeStockInfo stock) {
        MDBFNew request = fundAccount(info);
        request.setString(183, stock.stockCode);
        request.setString(22, String.valueOf(stock.orderState));
        // The holder account is always looked up for the market; stock.stockName is not read here.
        request.setString(190, info.getHolderName(stock.orderState));
        request.setString(185, stock.exchangeCode);
        request.setString(186, stock.frozenQty);
        return net.sendRequest(3, 0x5b, request);
    }

    /** 新股申购与中签（0622）。 */
    public static int queryOrders(TradeNet net, AccountInfo info) {
        return net.sendRequest(6, 0x22, fundAccount(info));
    }

    /** 撤回今日的新股申购（0623），应答列出撤回的申购。 */
    public static int cancelOrders(TradeNet net, AccountInfo info) {
        return net.sendRequest(6, 0x23, fundAccount(info));
    }

    /**
     * Requires info.account to be non-null. Used by every request that carries only field 8.
     */
    private static MDBFNew fundAccount(AccountInfo info) {
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        return request;
    }

    /** 资金（0502）：每个币种一条。 */
    public static int queryMoney(TradeNet net, AccountInfo info) {
        MDBFNew request = new MDBFNew();
        request.setString(8, info.account.fundAccount);
        return net.sendRequest(5, 2, request);
    }
}
