package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Clock;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;

import stubs.server.quote.QuoteMarket;

/**
 * Stock orders on the server's accounts, priced from the quote stand-in's instruments (QuoteMarket):
 * 6/0 stock info (name, market, holder, price limits), 5/0 the most that can
 * be bought (cash over price, in lots of 100) or sold (the holding's available amount; trade type 1834 1574, a tender
 * offer's release: the shares declared), 3/0 placing an
 * order (checked against the limits, lots, business kind, holder, cash or holding; it holds the cash or shares and
 * joins the day's orders, filled at once when it reaches the last price), 5/1 the holdings (a margin login: the credit account's) and 5/16 the day's orders, a page of each (QueryHandlers.page).
 * Fields: 183 code, 184 name, 22 market, 190 holder, 185 price, 186 amount, 219 side (1 buy, 2 sell),
 * 201 business kind (11: a reverse repo, lending cash, see RepoHandlers), 188 available, 189 held, 191 cost, 192 last price, 195 value, 198 profit,
 * 193 order number, 194 status, 196 time, 233/234 limit up/down, 559 the answer's text.
 */
final class OrderHandlers {
    private static final QuoteMarket market = new QuoteMarket(Clock.systemUTC());
    private static int orderNo = 1000;

    static void register(final TradeServer server) {
        server.on(6, 0, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                MDBFNew fund = FundHandlers.info(server.data, session, request);
                if (fund != null) {
                    return fund;
                }
                QuoteMarket.Instrument s = instrument(request);
                MDBFNew reply = new MDBFNew();
                reply.setString(183, s.code);
                reply.setString(184, s.name);
                reply.setString(22, String.valueOf(s.market));
                reply.setString(190, holder(session, s.market));
                reply.setString(233, text(s.limitUp(), s.decimals));
                reply.setString(234, text(s.limitDown(), s.decimals));
                return reply;
            }
        });
        server.on(5, 0, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                QuoteMarket.Instrument s = instrument(request);
                long max;
                if (isRepo(s)) {
                    max = RepoHandlers.maxLend(session.account, s);
                } else if ("1".equals(request.getString(219))) {
                    double price = price(request);
                    max = (long) (session.account.cash / price / 100) * 100;
                } else {
                    TradeData.Holding holding = holding(session.account, s);
                    max = holding == null ? 0 : "1574".equals(request.getString(1834)) ? holding.declared : holding.available;
                }
                MDBFNew reply = new MDBFNew();
                reply.setString(188, String.valueOf(max));
                return reply;
            }
        });
        server.on(3, 0, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                MDBFNew fund = FundHandlers.order(server.data, session, request);
                return fund != null ? fund : order(session, request);
            }
        });
        server.on(5, 1, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Holding h : session.credit ? session.account.credit.holdings : session.account.holdings) {
                    double last = lastPrice(h);
                    reply.addRecord();
                    reply.setString(183, h.code);
                    reply.setString(184, h.name);
                    reply.setString(22, String.valueOf(h.market));
                    reply.setString(189, String.valueOf(h.amount));
                    reply.setString(188, String.valueOf(h.available));
                    reply.setString(191, money(h.cost));
                    reply.setString(192, money(last));
                    reply.setString(195, money(last * h.amount));
                    reply.setString(198, money((last - h.cost) * h.amount));
                }
                return QueryHandlers.page(request, reply);
            }
        });
        server.on(5, 16, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Order o : QueryHandlers.orders(session.account, QueryHandlers.today(), QueryHandlers.today(), false)) {
                    reply.addRecord();
                    reply.setString(183, o.code);
                    reply.setString(184, o.name);
                    reply.setString(22, String.valueOf(o.market));
                    reply.setString(185, money(o.price));
                    reply.setString(186, String.valueOf(o.amount));
                    reply.setString(219, String.valueOf(o.side));
                    reply.setString(193, o.no);
                    reply.setString(194, o.status);
                    reply.setString(196, o.time);
                }
                return QueryHandlers.page(request, reply);
            }
        });
    }

    private static MDBFNew order(Session session, MDBFNew request) throws TradeError {
        QuoteMarket.Instrument s = instrument(request);
        double price = price(request);
        long amount = request.getString(186).matches("\\d+") ? Long.parseLong(request.getString(186)) : 0;
        boolean buy = "1".equals(request.getString(219));
        long scaled = Math.round(price * Math.pow(10, s.decimals));
        if (scaled > s.limitUp() || scaled < s.limitDown()) {
            throw new TradeError("委托价格超出涨跌停范围 " + text(s.limitDown(), s.decimals) + "-" + text(s.limitUp(), s.decimals));
        }
        if (amount <= 0) {
            throw new TradeError("委托数量不正确");
        }
        if (isRepo(s) != "11".equals(request.getString(201))) {
            throw new TradeError(isRepo(s) ? "债券回购须以回购业务（11）委托" : "业务类别不正确");
        }
        if (!request.getString(190).isEmpty() && !request.getString(190).equals(holder(session, s.market))) {
            throw new TradeError("股东账号不正确");
        }
        TradeData.Account account = session.account;
        if (isRepo(s)) {
            RepoHandlers.lend(account, s, price, amount);
        } else if (buy) {
            if (s.code.startsWith("688") ? amount < 200 : amount % 100 != 0) {
                throw new TradeError(s.code.startsWith("688") ? "科创板买入数量不能少于200股" : "买入数量须为100股的整数倍");
            }
            double cost = price * amount;
            if (cost > account.cash) {
                throw new TradeError("可用资金不足，可用 " + money(account.cash) + " 元");
            }
            account.cash -= cost;
        } else {
            TradeData.Holding holding = holding(account, s);
            if (holding == null || holding.available < amount) {
                throw new TradeError("可卖数量不足，可卖 " + (holding == null ? 0 : holding.available) + " 股");
            }
            holding.available -= amount;
        }
        TradeData.Order o = new TradeData.Order();
        o.no = String.valueOf(++orderNo);
        o.code = s.code;
        o.name = s.name;
        o.market = s.market;
        o.holder = holder(session, s.market);
        o.side = buy ? 1 : 2;
        o.price = price;
        o.amount = amount;
        o.time = LocalTime.now(ZoneId.of("Asia/Shanghai")).format(DateTimeFormatter.ofPattern("HHmmss"));
        o.date = QueryHandlers.today();
        account.orders.add(o);
        if (isRepo(s)) {
            o.status = "已成";      // a repo deals at once: the cash lent is held by the repo (RepoHandlers)
            o.dealPrice = price;
        } else {
            QueryHandlers.match(account, o, market.price(s, market.now()) / Math.pow(10, s.decimals));
        }
        MDBFNew reply = new MDBFNew();
        reply.setString(193, o.no);
        reply.setString(559, "委托成功，合同编号：" + o.no);
        return reply;
    }

    /** The instrument of fields 183 (code) and 22 (market; when missing, the tradable one of that code). */
    private static QuoteMarket.Instrument instrument(MDBFNew request) throws TradeError {
        String code = request.getString(183);
        String marketText = request.getString(22);
        for (QuoteMarket.Instrument s : market.instruments) {
            boolean sameMarket = marketText.matches("[1-9]\\d*") ? s.market == Integer.parseInt(marketText) : s.type != 1;
            if (s.code.equals(code) && sameMarket) {
                return s;
            }
        }
        throw new TradeError("证券代码不存在：" + code);
    }

    static double price(MDBFNew request) throws TradeError {
        try {
            double price = Double.parseDouble(request.getString(185));
            if (price > 0) {
                return price;
            }
        } catch (NumberFormatException e) {
            // falls through to the refusal below
        }
        throw new TradeError("委托价格不正确");
    }

    private static boolean isRepo(QuoteMarket.Instrument s) {
        return s.market == 1 ? s.code.startsWith("204") : s.code.startsWith("131");
    }

    static String holder(Session session, int marketId) {
        for (TradeData.Holder h : session.holders()) {
            if (h.market == marketId) {
                return h.code;
            }
        }
        return "";
    }

    private static TradeData.Holding holding(TradeData.Account account, QuoteMarket.Instrument s) {
        for (TradeData.Holding h : account.holdings) {
            if (h.market == s.market && h.code.equals(s.code)) {
                return h;
            }
        }
        return null;
    }

    /** The holding's latest price (its cost when the quote stand-in has no such instrument). */
    static double lastPrice(TradeData.Holding h) {
        QuoteMarket.Instrument s = market.find(h.market, h.code);
        return s == null ? h.cost : market.price(s, market.now()) / Math.pow(10, s.decimals);
    }

    private static String text(long value, int decimals) {
        return BigDecimal.valueOf(value).movePointLeft(decimals).toPlainString();
    }

    static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
