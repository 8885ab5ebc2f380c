package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;

/**
 * New issues (IPOs) of the logged-in account: 0522 lists the codes that may be subscribed today,
 * 051f the account's quotas (22 market, 142 kind, 187 shares, 2076 holder, 427 remark), 052f this
 * week's issues a page at a time (1832 page, 20 a page: 1509/350 subscription and listing day, 360
 * price, 1924 state "2" suspended, 1516 subscription day, 299 1 when subscribed), 035b subscribes
 * (183 code, 186 shares, in units of 500 within the quota of the kind), 0622 lists the
 * subscriptions with their allotment (229 subscribed, 230 allotted, 1488 price, 2119 to pay), 0623
 * withdraws today's subscriptions and lists them (an error when there are none).
 */
final class IpoHandlers {
    private static final int PAGE = 20;
    private static final int UNIT = 500;
    private static int subscriptionNo = 3000;

    static void register(final TradeServer server) {
        server.on(5, 0x22, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Ipo ipo : server.data.ipos) {
                    if (ipo.day == 0 && !ipo.suspended) {
                        reply.addRecord();
                        reply.setString(183, ipo.code);
                        reply.setString(184, ipo.name);
                    }
                }
                return reply;
            }
        });
        server.on(5, 0x1f, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Quota quota : session.account.quotas) {
                    reply.addRecord();
                    reply.setString(22, String.valueOf(quota.market));
                    reply.setString(142, String.valueOf(quota.kind));
                    reply.setString(187, String.valueOf(quota.amount));
                    reply.setString(2076, OrderHandlers.holder(session, quota.market));
                    reply.setString(427, quota.remark);
                }
                return reply;
            }
        });
        server.on(5, 0x2f, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                int page = request.getInt(1832);
                MDBFNew reply = new MDBFNew();
                for (int i = page * PAGE; i < Math.min(server.data.ipos.size(), (page + 1) * PAGE); i++) {
                    TradeData.Ipo ipo = server.data.ipos.get(i);
                    reply.addRecord();
                    reply.setString(183, ipo.code);
                    reply.setString(184, ipo.name);
                    reply.setString(22, String.valueOf(ipo.market));
                    reply.setString(299, subscription(session.account, ipo.code) == null ? "0" : "1");
                    reply.setString(1509, date(ipo.day));
                    reply.setString(350, date(ipo.day + 10));
                    reply.setString(360, OrderHandlers.money(ipo.price));
                    reply.setString(1924, ipo.suspended ? "2" : "1");
                    reply.setString(1516, date(ipo.day));
                }
                return reply;
            }
        });
        server.on(3, 0x5b, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.Ipo ipo = ipo(server.data, request.getString(183));
                long amount = request.getString(186).matches("\\d+") ? Long.parseLong(request.getString(186)) : 0;
                if (amount <= 0 || amount % UNIT != 0) {
                    throw new TradeError("申购数量须为" + UNIT + "股的整数倍");
                }
                long quota = 0;
                for (TradeData.Quota q : session.account.quotas) {
                    if (q.market == ipo.market && q.kind == ipo.kind) {
                        quota += q.amount;
                    }
                }
                if (amount > quota) {
                    throw new TradeError("申购数量超过申购额度 " + quota + " 股");
                }
                if (subscription(session.account, ipo.code) != null) {
                    throw new TradeError("该新股已申购");
                }
                TradeData.Subscription s = new TradeData.Subscription();
                s.no = String.valueOf(++subscriptionNo);
                s.code = ipo.code;
                s.name = ipo.name;
                s.date = date(0);
                s.amount = amount;
                s.price = ipo.price;
                s.allotted = (long) (amount * ipo.allotRate) / UNIT * UNIT;
                session.account.subscriptions.add(s);
                MDBFNew reply = new MDBFNew();
                reply.setString(193, s.no);
                reply.setString(559, "申购已受理，合同编号：" + s.no);
                return reply;
            }
        });
        server.on(6, 0x22, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Subscription s : session.account.subscriptions) {
                    list(reply, s, s.allotted);
                }
                return reply;
            }
        });
        server.on(6, 0x23, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                MDBFNew reply = new MDBFNew();
                Iterator<TradeData.Subscription> it = session.account.subscriptions.iterator();
                while (it.hasNext()) {
                    TradeData.Subscription s = it.next();
                    if (s.date.equals(date(0))) {
                        it.remove();
                        list(reply, s, 0);
                    }
                }
                if (reply.getRecordCount() == 0) {
                    throw new TradeError("今日没有可撤回的申购");
                }
                return reply;
            }
        });
    }

    private static void list(MDBFNew reply, TradeData.Subscription s, long allotted) {
        reply.addRecord();
        reply.setString(183, s.code);
        reply.setString(184, s.name);
        reply.setString(193, s.no);
        reply.setString(229, String.valueOf(s.amount));
        reply.setString(230, String.valueOf(allotted));
        reply.setString(1488, OrderHandlers.money(s.price));
        reply.setString(2115, "0.00");
        reply.setString(2116, "0.00");
        reply.setString(2119, OrderHandlers.money(s.price * allotted));
    }

    private static TradeData.Ipo ipo(TradeData data, String code) throws TradeError {
        for (TradeData.Ipo ipo : data.ipos) {
            if (ipo.code.equals(code)) {
                if (ipo.day != 0 || ipo.suspended) {
                    throw new TradeError("该新股今日不可申购");
                }
                return ipo;
            }
        }
        throw new TradeError("新股代码不存在：" + code);
    }

    private static TradeData.Subscription subscription(TradeData.Account account, String code) {
        for (TradeData.Subscription s : account.subscriptions) {
            if (s.code.equals(code)) {
                return s;
            }
        }
        return null;
    }

    /** The day so many days from today, yyyyMMdd as the client's DateUtils writes it. */
    static String date(int days) {
        return LocalDate.now().plusDays(days).format(DateTimeFormatter.BASIC_ISO_DATE);
    }
}
