package stubs.server.trade;

import static stubs.server.trade.OrderHandlers.lastPrice;
import static stubs.server.trade.OrderHandlers.money;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.math.BigDecimal;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Iterator;
import java.util.List;

/**
 * Money and the margin (credit) account's own functions, for the logged-in account:
 * 5/2 the money per currency (a stock login: its cash in RMB; a margin login: the credit account's
 * currencies, "1" RMB, "2" US dollars, "4" HK dollars), with the positions' value and profit in the RMB
 * row; 7/4 the credit account's total debt and available RMB; 7/5 its open debts (financing contracts); 7/0x13 repays by
 * debt record or by amount (oldest first) out of the RMB cash, lowering debt and cash; 7/0x27 lists the
 * shareholder meetings' motions, 7/0x28 declares a vote on one of them with a credit shareholder
 * account, 7/0x29 lists the votes declared.
 * Fields: 200 currency, 1112 balance, 1110 available, 1113 frozen, 195 market value, 197 total assets,
 * 198 profit; 516 total debt, 514 debt date, 193 debt or order number, 518 debt amount, 519 debt kind,
 * 513 repay mode ("1" by record), 515 repay amount, 517 repaid; 183 code, 184 name, 22 market,
 * 190 holder, 521 meeting, 522 motion, 523 plan type ("0" opinion vote, else a number of votes),
 * 524 opinion or votes, 525 relation, 526 motion title, 527 plan type name, 196 time, 559 text.
 */
final class MarginHandlers {
    private static int serialNo = 7000;

    static void register(final TradeServer server) {
        server.on(5, 2, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                TradeData.Account account = session.account;
                MDBFNew reply = new MDBFNew();
                if (!session.credit) {
                    row(reply, "1", account.cash, account.holdings);
                    return reply;
                }
                for (TradeData.Money money : account.credit.money) {
                    row(reply, money.currency, money.cash, "1".equals(money.currency) ? account.credit.holdings : null);
                }
                return reply;
            }
        });
        server.on(7, 4, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.Credit credit = credit(session);
                MDBFNew reply = new MDBFNew();
                reply.setString(516, money(totalDebt(credit)));
                reply.setString(1110, money(rmb(credit).cash));
                return reply;
            }
        });
        server.on(7, 5, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Debt debt : credit(session).debts) {
                    reply.addRecord();
                    reply.setString(514, debt.date);
                    reply.setString(183, debt.code);
                    reply.setString(184, debt.name);
                    reply.setString(22, String.valueOf(debt.market));
                    reply.setString(193, debt.no);
                    reply.setString(518, money(debt.amount));
                    reply.setString(519, debt.kind);
                }
                return QueryHandlers.page(request, reply);
            }
        });
        server.on(7, 0x13, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                return repay(credit(session), request);
            }
        });
        server.on(7, 0x27, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                credit(session);
                MDBFNew reply = new MDBFNew();
                for (TradeData.Motion m : server.data.motions) {
                    motionRow(reply, m);
                }
                return QueryHandlers.page(request, reply);
            }
        });
        server.on(7, 0x28, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                return vote(session, server.data.motions, request);
            }
        });
        server.on(7, 0x29, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Vote v : credit(session).votes) {
                    reply.addRecord();
                    reply.setString(183, v.motion.code);
                    reply.setString(184, v.motion.name);
                    reply.setString(521, v.motion.meetingCode);
                    reply.setString(522, v.motion.motion);
                    reply.setString(527, v.motion.planTypeName);
                    reply.setString(524, v.value);
                    reply.setString(193, v.no);
                    reply.setString(196, v.time);
                }
                return QueryHandlers.page(request, reply);
            }
        });
    }

    /** One money record: cash and, for the currency the positions are in, their value and profit. */
    private static void row(MDBFNew reply, String currency, double cash, List<TradeData.Holding> holdings) {
        double value = 0;
        double profit = 0;
        if (holdings != null) {
            for (TradeData.Holding h : holdings) {
                double last = lastPrice(h);
                value += last * h.amount;
                profit += (last - h.cost) * h.amount;
            }
        }
        reply.addRecord();
        reply.setString(200, currency);
        reply.setString(1112, money(cash));
        reply.setString(1110, money(cash));
        reply.setString(1113, money(0));
        reply.setString(195, money(value));
        reply.setString(197, money(cash + value));
        reply.setString(198, money(profit));
    }

    private static MDBFNew repay(TradeData.Credit credit, MDBFNew request) throws TradeError {
        BigDecimal amount;
        try {
            amount = new BigDecimal(request.getString(515).trim());
        } catch (NumberFormatException e) {
            throw new TradeError("还款金额格式错误");
        }
        if (amount.signum() <= 0) {
            throw new TradeError("还款金额必须大于0");
        }
        if (!"1".equals(request.getString(200))) {
            throw new TradeError("只能以人民币还款");
        }
        TradeData.Money cash = rmb(credit);
        if (BigDecimal.valueOf(cash.cash).compareTo(amount) < 0) {
            throw new TradeError("可用资金不足，可用 " + money(cash.cash) + " 元");
        }
        BigDecimal repaid = BigDecimal.ZERO;
        if ("1".equals(request.getString(513))) {
            TradeData.Debt debt = null;
            for (TradeData.Debt d : credit.debts) {
                if (d.no.equals(request.getString(193)) && d.date.equals(request.getString(514))) {
                    debt = d;
                }
            }
            if (debt == null) {
                throw new TradeError("负债合约不存在");
            }
            repaid = pay(debt, amount);
        } else {
            if (credit.debts.isEmpty()) {
                throw new TradeError("当前没有负债");
            }
            for (TradeData.Debt d : credit.debts) {
                repaid = repaid.add(pay(d, amount.subtract(repaid)));
            }
        }
        for (Iterator<TradeData.Debt> it = credit.debts.iterator(); it.hasNext(); ) {
            if (it.next().amount <= 0) {
                it.remove();
            }
        }
        cash.cash = BigDecimal.valueOf(cash.cash).subtract(repaid).doubleValue();
        MDBFNew reply = new MDBFNew();
        reply.setString(193, String.valueOf(++serialNo));
        reply.setString(517, money(repaid.doubleValue()));
        reply.setString(559, "还款成功");
        return reply;
    }

    /** Pays up to amount of the debt; returns what was paid. */
    private static BigDecimal pay(TradeData.Debt debt, BigDecimal amount) {
        BigDecimal owed = BigDecimal.valueOf(debt.amount);
        BigDecimal paid = owed.min(amount);
        debt.amount = owed.subtract(paid).doubleValue();
        return paid;
    }

    static void motionRow(MDBFNew reply, TradeData.Motion m) {
        reply.addRecord();
        reply.setString(183, m.code);
        reply.setString(184, m.name);
        reply.setString(22, String.valueOf(m.market));
        reply.setString(521, m.meetingCode);
        reply.setString(522, m.motion);
        reply.setString(526, m.title);
        reply.setString(527, m.planTypeName);
    }

    private static MDBFNew vote(Session session, List<TradeData.Motion> motions, MDBFNew request) throws TradeError {
        TradeData.Credit credit = credit(session);
        TradeData.Motion motion = null;
        for (TradeData.Motion m : motions) {
            if (m.code.equals(request.getString(183)) && m.meetingCode.equals(request.getString(521))
                    && m.motion.equals(request.getString(522))) {
                motion = m;
            }
        }
        if (motion == null) {
            throw new TradeError("议案不存在，请核对证券代码、大会代码与议案编号");
        }
        boolean holderOk = false;
        for (TradeData.Holder h : session.holders()) {
            holderOk |= h.market == motion.market && h.code.equals(request.getString(190));
        }
        if (!holderOk) {
            throw new TradeError("股东账号不正确");
        }
        TradeData.Holding holding = null;
        for (TradeData.Holding h : credit.holdings) {
            if (h.market == motion.market && h.code.equals(motion.code)) {
                holding = h;
            }
        }
        if (holding == null) {
            throw new TradeError("未持有该证券，不能投票");
        }
        String value = request.getString(524);
        if ("0".equals(request.getString(523)) ? !value.matches("[123]") : !value.matches("[1-9]\\d*")) {
            throw new TradeError("0".equals(request.getString(523)) ? "请选择表决意见" : "投票数量不正确");
        }
        TradeData.Vote vote = new TradeData.Vote();
        vote.motion = motion;
        vote.value = value;
        vote.no = String.valueOf(++serialNo);
        vote.time = LocalTime.now(ZoneId.of("Asia/Shanghai")).format(DateTimeFormatter.ofPattern("HHmmss"));
        credit.votes.add(vote);
        MDBFNew reply = new MDBFNew();
        reply.setString(193, vote.no);
        reply.setString(559, "投票已申报");
        return reply;
    }

    private static TradeData.Credit credit(Session session) throws TradeError {
        if (!session.credit) {
            throw new TradeError("请以信用账户登录");
        }
        return session.account.credit;
    }

    private static TradeData.Money rmb(TradeData.Credit credit) {
        for (TradeData.Money money : credit.money) {
            if ("1".equals(money.currency)) {
                return money;
            }
        }
        throw new IllegalStateException("credit account without RMB");
    }

    private static double totalDebt(TradeData.Credit credit) {
        BigDecimal total = BigDecimal.ZERO;
        for (TradeData.Debt debt : credit.debts) {
            total = total.add(BigDecimal.valueOf(debt.amount));
        }
        return total.doubleValue();
    }
}
