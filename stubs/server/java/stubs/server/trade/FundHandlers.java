package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.math.BigDecimal;

/**
 * LOF funds at their net value: 0636 answers a fund's summary (1880) and the address of its risk
 * disclosure (1881); 0149 matches the account's risk level (34, from the questionnaire) with the
 * fund's and answers 559. Stock info (0600) asked with kind 20 (field 1833) answers a fund's name,
 * previous net value (234), today's net value (2170) and currency (1103); an order (0300) of trade
 * type (1834) 149 subscribes money, 150 redeems shares and 151 offers money for a fund in its offering
 * period, each with its order number (193), and joins the day's orders.
 */
final class FundHandlers {
    private static int orderNo = 6000;

    static void register(final TradeServer server) {
        server.on(6, 0x36, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.Fund fund = fund(server.data, request.getString(183));
                MDBFNew reply = new MDBFNew();
                reply.setString(183, fund.code);
                reply.setString(1880, fund.summary);
                reply.setString(1881, fund.addr);
                return reply;
            }
        });
        server.on(1, 0x49, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.Fund fund = fund(server.data, request.getString(183));
                int level = session.account.riskLevel;
                MDBFNew reply = new MDBFNew();
                reply.setString(34, String.valueOf(level));
                reply.setString(559, level >= fund.riskLevel ? "风险等级匹配"
                        : "您的风险等级（" + level + "）低于产品风险等级（" + fund.riskLevel + "）");
                return reply;
            }
        });
    }

    /** Stock info (0600) of a fund asked with kind 20; null when the code is no fund. */
    static MDBFNew info(TradeData data, Session session, MDBFNew request) {
        if (!"20".equals(request.getString(1833))) {
            return null;
        }
        for (TradeData.Fund fund : data.funds) {
            if (fund.code.equals(request.getString(183))) {
                MDBFNew reply = new MDBFNew();
                reply.setString(183, fund.code);
                reply.setString(184, fund.name);
                reply.setString(22, String.valueOf(fund.market));
                reply.setString(190, OrderHandlers.holder(session, fund.market));
                reply.setString(234, fund.prevNav);
                reply.setString(2170, fund.nav);
                reply.setString(1103, "0");
                return reply;
            }
        }
        return null;
    }

    /** An order (0300) of trade type 149, 150 or 151; null for any other order. */
    static MDBFNew order(TradeData data, Session session, MDBFNew request) throws TradeError {
        String type = request.getString(1834);
        if (!type.matches("149|150|151")) {
            return null;
        }
        TradeData.Fund fund = fund(data, request.getString(183));
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.getString(186));
        } catch (NumberFormatException e) {
            throw new TradeError("委托数量不正确");
        }
        if (amount.signum() <= 0) {
            throw new TradeError("委托数量不正确");
        }
        TradeData.Account account = session.account;
        if (type.equals("151") != "1".equals(fund.status)) {
            throw new TradeError(type.equals("151") ? "该基金不在认购期" : "该基金在认购期，只能认购");
        }
        if (type.equals("150")) {
            TradeData.Holding holding = null;
            for (TradeData.Holding h : account.holdings) {
                if (h.code.equals(fund.code)) {
                    holding = h;
                }
            }
            long shares = amount.longValue();
            if (holding == null || holding.available < shares) {
                throw new TradeError("可赎份额不足，可赎 " + (holding == null ? 0 : holding.available) + " 份");
            }
            holding.available -= shares;
        } else {
            if (amount.doubleValue() > account.cash) {
                throw new TradeError("可用资金不足，可用 " + OrderHandlers.money(account.cash) + " 元");
            }
            account.cash -= amount.doubleValue();
        }
        TradeData.Order o = new TradeData.Order();
        o.no = String.valueOf(++orderNo);
        o.code = fund.code;
        o.name = fund.name;
        o.market = fund.market;
        o.holder = OrderHandlers.holder(session, fund.market);
        o.side = type.equals("150") ? 2 : 1;
        o.price = type.equals("151") ? Double.parseDouble(fund.nav) : 1;
        o.amount = amount.longValue();
        o.time = java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HHmmss"));
        o.date = QueryHandlers.today();
        account.orders.add(o);
        MDBFNew reply = new MDBFNew();
        reply.setString(193, o.no);
        reply.setString(559, "委托已受理");
        return reply;
    }

    private static TradeData.Fund fund(TradeData data, String code) throws TradeError {
        for (TradeData.Fund fund : data.funds) {
            if (fund.code.equals(code)) {
                return fund;
            }
        }
        throw new TradeError("基金代码不存在：" + code);
    }
}
