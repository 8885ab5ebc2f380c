package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import stubs.server.quote.QuoteMarket;

/**
 * The trade queries and account services of the logged-in fund account. A buy at or above the last price (a sell at or
 * below it) fills at once at the last price ({@link #match}); other orders stay open until 0335 cancels them ({@link #cancel}), which
 * frees their cash or shares. Queries: 0511 today's deals, 0512 orders and 0513 deals of a date range (1950 to 1951,
 * yyyyMMdd; of code 183 and market 22 when given), 0514 the money (1110 available, 1113 frozen by open buys, 195 market value, 197 total assets); each
 * answers the page that starts at row 1829 (1-based) and holds 1830 rows, every row with its number (1829) and the
 * whole count (1831). 0120 answers the client profile, 0121 changes its editable fields, 0110 the trade password
 * (old 9, new 1890, type 1891). 0706 lists the stocks the (margin) login holds: code 183, name 190, last price 184,
 * date 1452, market 22. A request's type (1952) comes back as the reply's page id, the client's innerType.
 */
final class QueryHandlers {
    private static final QuoteMarket market = new QuoteMarket(java.time.Clock.systemUTC());
    /** Profile fields the client may change (0121); 156 is the account's phone. */
    private static final String[] EDITABLE = {"151", "153", "154", "155", "164"};

    static void register(final TradeServer server) {
        server.on(5, 0x11, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                return page(request, records(orders(session.account, today(), today(), true)));
            }
        });
        server.on(5, 0x12, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                return page(request, records(filter(request, orders(session.account, request.getString(1950), request.getString(1951), false))));
            }
        });
        server.on(5, 0x13, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                return page(request, records(filter(request, orders(session.account, request.getString(1950), request.getString(1951), true))));
            }
        });
        server.on(5, 0x14, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                double frozen = 0;
                double value = 0;
                for (TradeData.Order o : orders(session.account, "", "99999999", false)) {
                    frozen += o.side == 1 && "已报".equals(o.status) ? o.price * o.amount : 0;
                }
                QuoteMarket.Moment now = market.now();
                for (TradeData.Holding h : session.account.holdings) {
                    QuoteMarket.Instrument s = market.find(h.market, h.code);
                    value += (s == null ? h.cost : market.price(s, now) / Math.pow(10, s.decimals)) * h.amount;
                }
                MDBFNew reply = new MDBFNew();
                reply.setString(1104, "人民币");
                reply.setString(1110, money(session.account.cash));
                reply.setString(1113, money(frozen));
                reply.setString(195, money(value));
                reply.setString(197, money(session.account.cash + frozen + value));
                return page(request, reply);
            }
        });
        server.on(1, 0x20, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                TradeData.Account account = session.account;
                MDBFNew reply = new MDBFNew();
                reply.setString(8, account.fundAccount);
                reply.setString(150, account.clientName);
                reply.setString(156, account.phone == null ? "" : account.phone);
                for (java.util.Map.Entry<String, String> e : account.profile.entrySet()) {
                    reply.setString(Integer.parseInt(e.getKey()), e.getValue());
                }
                return reply;
            }
        });
        server.on(1, 0x21, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                if (!request.getString(154).isEmpty() && !request.getString(154).matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z0-9]+")) {
                    throw new TradeError("电子邮箱格式不正确");
                }
                for (String field : EDITABLE) {
                    session.account.profile.put(field, request.getString(Integer.parseInt(field)));
                }
                session.account.phone = request.getString(156);
                MDBFNew reply = new MDBFNew();
                reply.setString(559, "客户资料修改成功");
                return reply;
            }
        });
        server.on(1, 0x10, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                if (!session.account.password.equals(request.getString(9))) {
                    throw new TradeError("原交易密码错误");
                }
                if (!"1".equals(request.getString(1891))) {
                    throw new TradeError("不支持的密码类别");
                }
                if (!request.getString(1890).matches("\\d{6}")) {
                    throw new TradeError("新密码须为6位数字");
                }
                session.account.password = request.getString(1890);
                MDBFNew reply = new MDBFNew();
                reply.setString(559, "交易密码修改成功");
                return reply;
            }
        });
        server.on(7, 6, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                QuoteMarket.Moment now = market.now();
                for (TradeData.Holding h : session.credit ? session.account.credit.holdings : session.account.holdings) {
                    QuoteMarket.Instrument s = market.find(h.market, h.code);
                    reply.addRecord();
                    reply.setString(183, h.code);
                    reply.setString(190, h.name);
                    reply.setString(184, s == null ? money(h.cost) : money(market.price(s, now) / Math.pow(10, s.decimals)));
                    reply.setString(1452, today());
                    reply.setString(22, String.valueOf(h.market));
                }
                return reply;
            }
        });
    }

    /** Cancels the account's open order of that number (0335, after the pledge orders): frees its cash (a buy) or shares (a sell). */
    static MDBFNew cancel(TradeData.Account account, String orderNo) throws TradeError {
        for (TradeData.Order o : account.orders) {
            if (o.no.equals(orderNo) && "已报".equals(o.status)) {
                o.status = "已撤";
                TradeData.Holding h = holding(account, o.market, o.code);
                if (o.side == 1) {
                    account.cash += o.price * o.amount;
                } else if (h != null) {
                    h.available += o.amount;
                }
                MDBFNew reply = new MDBFNew();
                reply.setString(559, "撤单成功");
                return reply;
            }
        }
        throw new TradeError("委托已成交或已撤单，不能撤单：" + orderNo);
    }

    static String today() {
        return LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE);
    }

    /** The account's orders dated from..to (yyyyMMdd, both included), only the filled ones when deals. */
    static List<TradeData.Order> orders(TradeData.Account account, String from, String to, boolean deals) {
        List<TradeData.Order> list = new ArrayList<>();
        for (TradeData.Order o : account.orders) {
            if (o.date.compareTo(from) >= 0 && o.date.compareTo(to) <= 0 && (!deals || "已成".equals(o.status))) {
                list.add(o);
            }
        }
        return list;
    }

    /** The orders of the request's code (183) and market (22), each when given. */
    private static List<TradeData.Order> filter(MDBFNew request, List<TradeData.Order> orders) {
        List<TradeData.Order> list = new ArrayList<>();
        for (TradeData.Order o : orders) {
            if ((request.getString(183).isEmpty() || request.getString(183).equals(o.code))
                    && (request.getString(22).isEmpty() || request.getString(22).equals(String.valueOf(o.market)))) {
                list.add(o);
            }
        }
        return list;
    }

    /** Fills the new order o at the last price when it reaches it: a buy takes the shares (sellable the next day) and gets back what it held over the cost, a sell gets the cash. */
    static void match(TradeData.Account account, TradeData.Order o, double last) {
        if (o.side == 1 ? o.price < last : o.price > last) {
            return;
        }
        o.status = "已成";
        o.dealPrice = last;
        TradeData.Holding h = holding(account, o.market, o.code);
        if (o.side == 1) {
            account.cash += (o.price - last) * o.amount;
            if (h == null) {
                h = new TradeData.Holding();
                h.code = o.code;
                h.name = o.name;
                h.market = o.market;
                account.holdings.add(h);
            }
            h.cost = (h.cost * h.amount + last * o.amount) / (h.amount + o.amount);
            h.amount += o.amount;
        } else {
            account.cash += last * o.amount;
            h.amount -= o.amount;
            if (h.amount == 0) {
                account.holdings.remove(h);
            }
        }
    }

    private static TradeData.Holding holding(TradeData.Account account, int marketId, String code) {
        for (TradeData.Holding h : account.holdings) {
            if (h.market == marketId && h.code.equals(code)) {
                return h;
            }
        }
        return null;
    }

    /** One record per order: 183 code, 184 name, 22 market, 190 holder, 219 side, 185/186 price and amount, 193 number, 194 status, 196 time, 1943 date, and for a deal 1940/1941 its price and amount. */
    static MDBFNew records(List<TradeData.Order> orders) {
        MDBFNew reply = new MDBFNew();
        for (TradeData.Order o : orders) {
            reply.addRecord();
            reply.setString(183, o.code);
            reply.setString(184, o.name);
            reply.setString(22, String.valueOf(o.market));
            reply.setString(190, o.holder);
            reply.setString(219, String.valueOf(o.side));
            reply.setString(185, money(o.price));
            reply.setString(186, String.valueOf(o.amount));
            reply.setString(193, o.no);
            reply.setString(194, o.status);
            reply.setString(196, o.time);
            reply.setString(1943, o.date);
            if ("已成".equals(o.status)) {
                reply.setString(1940, money(o.dealPrice));
                reply.setString(1941, String.valueOf(o.amount));
            }
        }
        return reply;
    }

    /** The page of all that the request asks for (start row 1829, 1-based, and 1830 rows; all when not given), each row numbered (1829) and counted (1831). */
    static MDBFNew page(MDBFNew request, MDBFNew all) {
        int start = Math.max(1, request.getInt(1829));
        int size = request.getInt(1830) > 0 ? request.getInt(1830) : all.getRecordCount();
        MDBFNew page = new MDBFNew();
        for (int r = start - 1; r < Math.min(all.getRecordCount(), start - 1 + size); r++) {
            all.moveTo(r);
            page.addRecord();
            for (int i = 0; i < all.getFieldCount(); i++) {
                page.setString(all.getFieldId(i), all.getString(all.getFieldId(i)));
            }
            page.setString(1829, String.valueOf(r + 1));
            page.setString(1831, String.valueOf(all.getRecordCount()));
        }
        return page;
    }

    static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
