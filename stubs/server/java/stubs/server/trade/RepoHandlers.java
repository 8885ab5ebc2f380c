package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Reverse repos of the logged-in fund account: 0541 lists those not yet due, each with the cash lent,
 * the principal and interest due back (rate a year over 365 days for the term) and the fee.
 */
final class RepoHandlers {

    static void register(final TradeServer server) {
        server.on(5, 0x41, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Repo repo : session.account.repos) {
                    BigDecimal amount = BigDecimal.valueOf(repo.amount);
                    BigDecimal interest = amount.multiply(new BigDecimal(repo.rate)).multiply(BigDecimal.valueOf(repo.days))
                            .divide(BigDecimal.valueOf(36500), 2, RoundingMode.HALF_UP);
                    reply.addRecord();
                    reply.setString(183, repo.code);        // 代码
                    reply.setString(184, repo.name);        // 名称
                    reply.setString(185, repo.rate);        // 利率（%）
                    reply.setString(1120, money(amount));   // 出借金额
                    reply.setString(1121, money(amount.add(interest)));     // 到期本息
                    reply.setString(1122, money(BigDecimal.valueOf(repo.fee)));  // 手续费
                }
                return reply;
            }
        });
    }

    static String money(BigDecimal value) {
        return value.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
