package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.math.BigDecimal;

/**
 * The stock pledge repo of the logged-in account. 0590 lists the terms (2310 name, 2311 term, 2312
 * contract code, 2313 repurchase rate); 0591 the stocks a term takes (183 code, 2314 the most money
 * the held shares lend, 2315 折算率, 2316 协议价, 188 shares held); 0595 the account's open contracts
 * (2317 agreement, 2320 kind, 183 code, 2321 shares that may be added); 0592 a contract's guarantee
 * ratio (2319: pledged shares at the agreed price over the money lent). 035c places an order (2333
 * trade code 1 initial trade: the shares (186), no fewer than the page derives from the money (2335), lend that money
 * and open a contract; 3 add pledge: more shares of the contract's stock); 0335 cancels an order by its
 * number (193), which gives the shares back and takes the money (another open order: QueryHandlers.cancel); 0596 lists the orders.
 */
final class PledgeHandlers {
    private static int orderNo = 8000;

    static void register(final TradeServer server) {
        server.on(5, 0x90, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.PledgeTerm t : server.data.pledgeTerms) {
                    reply.addRecord();
                    reply.setString(2310, t.name);
                    reply.setString(2311, t.termCode);
                    reply.setString(2312, t.contractCode);
                    reply.setString(2313, t.rate);
                }
                return reply;
            }
        });
        server.on(5, 0x91, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                if (!request.getString(2311).isEmpty()) {
                    term(server.data, request.getString(2311));
                }
                MDBFNew reply = new MDBFNew();
                for (TradeData.PledgeStock s : server.data.pledgeStocks) {
                    long held = available(session.account, s.code);
                    reply.addRecord();
                    reply.setString(183, s.code);
                    reply.setString(184, s.name);
                    reply.setString(2314, OrderHandlers.money(lend(s, held).doubleValue()));
                    reply.setString(2315, s.rate);
                    reply.setString(2316, s.price);
                    reply.setString(188, String.valueOf(held));
                }
                return reply;
            }
        });
        server.on(5, 0x95, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Pledge p : session.account.pledges) {
                    if (!p.cancelled) {
                        reply.addRecord();
                        reply.setString(2317, p.protocolNo);
                        reply.setString(2320, "1");
                        reply.setString(183, p.code);
                        reply.setString(2321, String.valueOf(available(session.account, p.code)));
                    }
                }
                return reply;
            }
        });
        server.on(5, 0x92, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.Pledge p = contract(session.account, request.getString(2317));
                TradeData.PledgeStock s = stock(server.data, p.code);
                BigDecimal value = new BigDecimal(s.price).multiply(BigDecimal.valueOf(p.amount));
                MDBFNew reply = new MDBFNew();
                reply.setString(2319, value.divide(BigDecimal.valueOf(p.money), 2, BigDecimal.ROUND_HALF_UP).toPlainString());
                return reply;
            }
        });
        server.on(3, 0x5c, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                return order(server.data, session, request);
            }
        });
        server.on(3, 0x35, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.Account account = session.account;
                for (TradeData.Pledge p : account.pledges) {
                    if (p.no.equals(request.getString(193)) && !p.cancelled) {
                        p.cancelled = true;
                        holding(account, p.code).available += p.amount;
                        account.cash -= p.money;
                        MDBFNew reply = new MDBFNew();
                        reply.setString(559, "撤单成功");
                        return reply;
                    }
                }
                return QueryHandlers.cancel(account, request.getString(193));
            }
        });
        server.on(5, 0x96, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Pledge p : session.account.pledges) {
                    if (!p.cancelled) {
                        reply.addRecord();
                        reply.setString(193, p.no);
                        reply.setString(183, p.code);
                        reply.setString(184, p.name);
                        reply.setString(190, OrderHandlers.holder(session, p.market));
                        reply.setString(186, String.valueOf(p.amount));
                        reply.setString(2335, OrderHandlers.money(p.money));
                        reply.setString(2317, p.protocolNo);
                    }
                }
                return QueryHandlers.page(request, reply);
            }
        });
    }

    private static MDBFNew order(TradeData data, Session session, MDBFNew request) throws TradeError {
        TradeData.Account account = session.account;
        TradeData.PledgeStock s = stock(data, request.getString(183));
        long shares = request.getString(186).matches("\\d+") ? Long.parseLong(request.getString(186)) : 0;
        if (shares <= 0) {
            throw new TradeError("质押数量不正确");
        }
        if (shares > available(account, s.code)) {
            throw new TradeError("可用数量不足，可用 " + available(account, s.code) + " 股");
        }
        TradeData.Pledge p;
        if ("1".equals(request.getString(2333))) {
            term(data, request.getString(2311));
            double money;
            try {
                money = Double.parseDouble(request.getString(2335));
            } catch (NumberFormatException e) {
                throw new TradeError("初始交易金额不正确");
            }
            if (money <= 0 || shares < shares(s, money)) {
                throw new TradeError("初始交易金额须大于0，质押数量须不少于 " + shares(s, money) + " 股");
            }
            p = new TradeData.Pledge();
            p.no = String.valueOf(++orderNo);
            p.protocolNo = "XY" + p.no;
            p.code = s.code;
            p.name = s.name;
            p.market = s.market;
            p.money = money;
            p.termCode = request.getString(2311);
            account.pledges.add(p);
            account.cash += money;
        } else if ("3".equals(request.getString(2333))) {
            p = contract(account, request.getString(2317));
            if (!p.code.equals(s.code)) {
                throw new TradeError("补充质押的证券须为合约的证券 " + p.code);
            }
        } else {
            throw new TradeError("业务类别不正确");
        }
        p.amount += shares;
        holding(account, s.code).available -= shares;
        MDBFNew reply = new MDBFNew();
        reply.setString(193, p.no);
        reply.setString(559, "委托成功，合同编号：" + p.no);
        return reply;
    }

    /**
     * The shares that money asks for, as the initial-trade page derives them: money / (折算率 * 协议价),
     * truncated, and at least 1 for any positive money.
     */
    private static long shares(TradeData.PledgeStock s, double money) {
        double quotient = money / (Double.parseDouble(s.rate) * Double.parseDouble(s.price));
        int shares = (int) quotient;
        return quotient > 0 && shares == 0 ? 1 : shares;
    }

    /** The money shares of a stock lend: shares * 折算率 * 协议价. */
    private static BigDecimal lend(TradeData.PledgeStock s, long shares) {
        return new BigDecimal(s.rate).multiply(new BigDecimal(s.price)).multiply(BigDecimal.valueOf(shares));
    }

    private static long available(TradeData.Account account, String code) {
        TradeData.Holding h = holdingOrNull(account, code);
        return h == null ? 0 : h.available;
    }

    private static TradeData.Holding holdingOrNull(TradeData.Account account, String code) {
        for (TradeData.Holding h : account.holdings) {
            if (h.code.equals(code)) {
                return h;
            }
        }
        return null;
    }

    private static TradeData.Holding holding(TradeData.Account account, String code) throws TradeError {
        TradeData.Holding h = holdingOrNull(account, code);
        if (h == null) {
            throw new TradeError("没有该证券的持仓：" + code);
        }
        return h;
    }

    private static TradeData.PledgeTerm term(TradeData data, String termCode) throws TradeError {
        for (TradeData.PledgeTerm t : data.pledgeTerms) {
            if (t.termCode.equals(termCode)) {
                return t;
            }
        }
        throw new TradeError("期限不存在：" + termCode);
    }

    private static TradeData.PledgeStock stock(TradeData data, String code) throws TradeError {
        for (TradeData.PledgeStock s : data.pledgeStocks) {
            if (s.code.equals(code)) {
                return s;
            }
        }
        throw new TradeError("该证券不能质押：" + code);
    }

    private static TradeData.Pledge contract(TradeData.Account account, String protocolNo) throws TradeError {
        for (TradeData.Pledge p : account.pledges) {
            if (p.protocolNo.equals(protocolNo) && !p.cancelled) {
                return p;
            }
        }
        throw new TradeError("关联协议不存在：" + protocolNo);
    }
}
