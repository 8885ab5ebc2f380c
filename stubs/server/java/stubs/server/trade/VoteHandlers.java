package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.util.Arrays;
import java.util.List;

/**
 * Net voting and its password service. 0114 lists the meetings' motions open to the account's
 * markets (183 vote code, 184 name, 22 market, 521 meeting, 522 motion, 526 motion name, 527 plan
 * type, 190 holder). 0113 takes an order on a password-service code (799988, 799991, 369991, 369999,
 * 939988; 522 service 1 activate, 2 report loss or cancel, 3 depository activation, 4 reset; 524 the
 * activation code, digits) or a vote on a motion (522 motion, 524 opinion 1 for, 2 against, 3
 * abstain); each order gets its contract number (193).
 */
final class VoteHandlers {
    private static final List<String> SERVICE_CODES = Arrays.asList("799988", "799991", "369991", "369999", "939988");
    private static int orderNo = 9000;

    static void register(final TradeServer server) {
        server.on(1, 0x14, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Motion m : server.data.motions) {
                    String holder = OrderHandlers.holder(session, m.market);
                    if (!holder.isEmpty()) {
                        MarginHandlers.motionRow(reply, m);
                        reply.setString(190, holder);
                    }
                }
                return QueryHandlers.page(request, reply);
            }
        });
        server.on(1, 0x13, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                String code = request.getString(183);
                String kind = request.getString(522);
                String value = request.getString(524);
                String holder = request.getString(190);
                if (holder.isEmpty() || !holder.equals(OrderHandlers.holder(session, request.getInt(22)))) {
                    throw new TradeError("股东账号不正确");
                }
                if (SERVICE_CODES.contains(code)) {
                    if (!kind.matches("[1-4]")) {
                        throw new TradeError("服务类型不正确");
                    }
                    if (!value.matches("\\d{1,8}")) {
                        throw new TradeError("激活码须为1到8位数字");
                    }
                } else {
                    motion(server.data, code, kind);
                    if (!value.matches("[123]")) {
                        throw new TradeError("表决意见不正确");
                    }
                }
                String no = String.valueOf(++orderNo);
                session.account.serviceOrders.add(new String[]{no, code, kind, value});
                MDBFNew reply = new MDBFNew();
                reply.setString(193, no);
                reply.setString(559, "委托成功");
                return reply;
            }
        });
    }

    private static TradeData.Motion motion(TradeData data, String code, String motionNo) throws TradeError {
        for (TradeData.Motion m : data.motions) {
            if (m.code.equals(code) && m.motion.equals(motionNo)) {
                return m;
            }
        }
        throw new TradeError("没有该议案：" + code + " " + motionNo);
    }
}
