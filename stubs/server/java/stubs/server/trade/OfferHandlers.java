package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.math.BigDecimal;

/**
 * Tender offers (要约收购) on NEEQ securities: 6/0x19 lists the offers open on a security, 6/0x20 the
 * holder's shares that may be declared and those declared, per open offer; 3/0x13 declares shares to an
 * offer (entrust kind 1130 = "1": taken out of the holding's available shares) or releases declared ones
 * ("2": back to available), at the offer's price. Fields as in OrderHandlers, plus 1132 offeror,
 * 1133/1134 the offer's start and end, 1135 shares declared.
 */
final class OfferHandlers {
    private static int contractNo = 7000;

    static void register(final TradeServer server) {
        server.on(6, 0x19, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Offer offer : server.data.offers) {
                    if (open(offer) && offer.code.equals(request.getString(183))) {
                        reply.addRecord();
                        reply.setString(183, offer.code);
                        reply.setString(184, offer.name);
                        reply.setString(1132, offer.offeror);
                        reply.setString(185, offer.price);
                        reply.setString(1133, IpoHandlers.date(offer.startDay));
                        reply.setString(1134, IpoHandlers.date(offer.endDay));
                    }
                }
                return reply;
            }
        });
        server.on(6, 0x20, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.Holding holding = holding(session, request);
                MDBFNew reply = new MDBFNew();
                for (TradeData.Offer offer : server.data.offers) {
                    if (open(offer) && offer.code.equals(request.getString(183))) {
                        reply.addRecord();
                        reply.setString(183, offer.code);
                        reply.setString(184, offer.name);
                        reply.setString(185, offer.price);
                        reply.setString(188, String.valueOf(holding == null ? 0 : holding.available));
                        reply.setString(1135, String.valueOf(holding == null ? 0 : holding.declared));
                    }
                }
                return reply;
            }
        });
        server.on(3, 0x13, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.Offer offer = null;
                for (TradeData.Offer o : server.data.offers) {
                    if (open(o) && o.code.equals(request.getString(183))) {
                        offer = o;
                    }
                }
                if (offer == null) {
                    throw new TradeError("该证券没有进行中的要约收购");
                }
                TradeData.Holding holding = holding(session, request);
                try {
                    if (new BigDecimal(request.getString(185).trim()).compareTo(new BigDecimal(offer.price)) != 0) {
                        throw new TradeError("申报价格须为要约价格" + offer.price);
                    }
                } catch (NumberFormatException e) {
                    throw new TradeError("申报价格须为要约价格" + offer.price);
                }
                long amount;
                try {
                    amount = Long.parseLong(request.getString(186).trim());
                } catch (NumberFormatException e) {
                    amount = 0;
                }
                if (amount <= 0) {
                    throw new TradeError("数量须为正整数");
                }
                if ("1".equals(request.getString(1130))) {
                    if (holding == null || holding.available < amount) {
                        throw new TradeError("可申报数量不足");
                    }
                    holding.available -= amount;
                    holding.declared += amount;
                } else if ("2".equals(request.getString(1130))) {
                    if (holding == null || holding.declared < amount) {
                        throw new TradeError("可解除数量不足");
                    }
                    holding.declared -= amount;
                    holding.available += amount;
                } else {
                    throw new TradeError("委托类别错误");
                }
                MDBFNew reply = new MDBFNew();
                reply.setString(193, String.valueOf(++contractNo));   // 合同编号
                return reply;
            }
        });
    }

    private static boolean open(TradeData.Offer offer) {
        return offer.startDay <= 0 && 0 <= offer.endDay;
    }

    /** The holding of the request's security under the request's holder account (one of the session's). */
    private static TradeData.Holding holding(Session session, MDBFNew request) throws TradeError {
        int market;
        try {
            market = Integer.parseInt(request.getString(22).trim());
        } catch (NumberFormatException e) {
            market = 0;
        }
        boolean ownHolder = false;
        for (TradeData.Holder holder : session.holders()) {
            ownHolder |= holder.market == market && holder.code.equals(request.getString(190));
        }
        if (!ownHolder) {
            throw new TradeError("股东账号不正确");
        }
        for (TradeData.Holding h : session.account.holdings) {
            if (h.market == market && h.code.equals(request.getString(183))) {
                return h;
            }
        }
        return null;
    }
}
