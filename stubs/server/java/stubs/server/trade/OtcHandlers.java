package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

/**
 * The OTC (counter) market: 6021 lists its products (183 code, 184 name, 2301 product type, 185
 * price, 188 amount offered), 602f answers one of them, 6027 the TA accounts it is held in (2303),
 * 602b the account's OTC positions (188 available), 600e the most the account's cash buys at a price
 * (185), 6007 places an order (2302 order type 1 buy or 2 sell, 185 price, 186 amount; contact
 * 2304/156 and agreement code 2305 go unchecked): a buy takes cash and the offered amount, a
 * sell the position, each with its order number (193).
 */
final class OtcHandlers {
    private static int orderNo = 7500;

    static void register(final TradeServer server) {
        server.on(0x60, 0x21, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.OtcProduct p : server.data.otcProducts) {
                    product(reply, p);
                }
                return reply;
            }
        });
        server.on(0x60, 0x2f, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                MDBFNew reply = new MDBFNew();
                product(reply, product(server.data, request.getString(183)));
                return reply;
            }
        });
        server.on(0x60, 0x27, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.OtcProduct p = product(server.data, request.getString(183));
                MDBFNew reply = new MDBFNew();
                for (String account : p.accounts) {
                    reply.addRecord();
                    reply.setString(183, p.code);
                    reply.setString(2303, account);
                }
                return reply;
            }
        });
        server.on(0x60, 0x2b, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Holding h : session.account.otcPositions) {
                    reply.addRecord();
                    reply.setString(183, h.code);
                    reply.setString(184, h.name);
                    reply.setString(188, String.valueOf(h.available));
                }
                return reply;
            }
        });
        server.on(0x60, 0x0e, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.OtcProduct p = product(server.data, request.getString(183));
                double price = OrderHandlers.price(request);
                MDBFNew reply = new MDBFNew();
                reply.setString(188, String.valueOf(Math.min(p.available, (long) (session.account.cash / price))));
                return reply;
            }
        });
        server.on(0x60, 0x07, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.OtcProduct p = product(server.data, request.getString(183));
                double price = OrderHandlers.price(request);
                long amount = request.getString(186).matches("\\d+") ? Long.parseLong(request.getString(186)) : 0;
                if (amount <= 0) {
                    throw new TradeError("委托数量不正确");
                }
                TradeData.Account account = session.account;
                TradeData.Holding position = null;
                for (TradeData.Holding h : account.otcPositions) {
                    if (h.code.equals(p.code)) {
                        position = h;
                    }
                }
                if ("1".equals(request.getString(2302))) {
                    if (amount > p.available) {
                        throw new TradeError("超过产品可买数量 " + p.available);
                    }
                    if (price * amount > account.cash) {
                        throw new TradeError("可用资金不足，可用 " + OrderHandlers.money(account.cash) + " 元");
                    }
                    account.cash -= price * amount;
                    p.available -= amount;
                    if (position == null) {
                        position = new TradeData.Holding();
                        position.code = p.code;
                        position.name = p.name;
                        account.otcPositions.add(position);
                    }
                    position.amount += amount;
                    position.available += amount;
                } else if ("2".equals(request.getString(2302))) {
                    if (position == null || position.available < amount) {
                        throw new TradeError("可卖数量不足，可卖 " + (position == null ? 0 : position.available));
                    }
                    position.available -= amount;
                } else {
                    throw new TradeError("委托类别不正确");
                }
                MDBFNew reply = new MDBFNew();
                reply.setString(193, String.valueOf(++orderNo));
                reply.setString(559, "委托已受理");
                return reply;
            }
        });
    }

    private static void product(MDBFNew reply, TradeData.OtcProduct p) {
        reply.addRecord();
        reply.setString(183, p.code);
        reply.setString(184, p.name);
        reply.setString(2301, p.productType);
        reply.setString(185, OrderHandlers.money(p.price));
        reply.setString(188, String.valueOf(p.available));
    }

    private static TradeData.OtcProduct product(TradeData data, String code) throws TradeError {
        for (TradeData.OtcProduct p : data.otcProducts) {
            if (p.code.equals(code)) {
                return p;
            }
        }
        throw new TradeError("产品代码不存在：" + code);
    }
}
