package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;
import java.util.Map;

import stubs.server.quote.QuoteMarket;

/**
 * Reverse repos of the logged-in fund account. An order of business kind 11 (OrderHandlers) lends cash:
 * its amount is in units of 100 yuan, whole multiples of 100 000 yuan in Shanghai and 1 000 yuan in
 * Shenzhen, at the order's price as the rate (percent a year); the cash and the fee (by term) leave the
 * account. 0541 lists the repos not yet due, each with the cash lent, the principal and interest due
 * back (the rate over 365 days for the term) and the fee.
 */
final class RepoHandlers {
    /** Term in days of each repo code. */
    private static final Map<String, Integer> TERMS = new HashMap<>();
    /** Fee per yuan lent, by term. */
    private static final Map<Integer, String> FEES = new HashMap<>();

    static {
        String[][] codes = {{"204001", "131810"}, {"204002", "131811"}, {"204003", "131800"}, {"204004", "131809"},
                {"204007", "131801"}, {"204014", "131802"}, {"204028", "131803"}, {"204091", "131805"}, {"204182", "131806"}};
        int[] days = {1, 2, 3, 4, 7, 14, 28, 91, 182};
        String[] fees = {"0.00001", "0.00002", "0.00003", "0.00004", "0.00005", "0.0001", "0.0002", "0.0003", "0.0003"};
        for (int i = 0; i < days.length; i++) {
            TERMS.put(codes[i][0], days[i]);
            TERMS.put(codes[i][1], days[i]);
            FEES.put(days[i], fees[i]);
        }
    }

    /** Units of 100 yuan in one lot: 1 000 (100 000 yuan) in Shanghai, 10 (1 000 yuan) in Shenzhen. */
    private static long lot(QuoteMarket.Instrument s) {
        return s.market == 1 ? 1000 : 10;
    }

    /** The most that may be lent, in units of 100 yuan (whole lots of the account's cash). */
    static long maxLend(TradeData.Account account, QuoteMarket.Instrument s) {
        return (long) (account.cash / (lot(s) * 100)) * lot(s);
    }

    /** Lends amount units of 100 yuan at the rate price: checks the lot and the cash, takes both out, keeps the repo. */
    static void lend(TradeData.Account account, QuoteMarket.Instrument s, double price, long amount) throws TradeError {
        if (amount % lot(s) != 0) {
            throw new TradeError(s.market == 1 ? "沪市逆回购须为10万元的整数倍" : "深市逆回购须为1000元的整数倍");
        }
        int days = TERMS.containsKey(s.code) ? TERMS.get(s.code) : 1;
        BigDecimal money = BigDecimal.valueOf(amount * 100);
        BigDecimal fee = money.multiply(new BigDecimal(FEES.get(days))).setScale(2, RoundingMode.HALF_UP);
        BigDecimal cash = BigDecimal.valueOf(account.cash);
        if (cash.compareTo(money.add(fee)) < 0) {
            throw new TradeError("可用资金不足，可用 " + money(cash) + " 元");
        }
        account.cash = cash.subtract(money).subtract(fee).doubleValue();
        TradeData.Repo repo = new TradeData.Repo();
        repo.code = s.code;
        repo.name = s.name;
        repo.rate = BigDecimal.valueOf(price).setScale(s.decimals, RoundingMode.HALF_UP).toPlainString();
        repo.amount = money.doubleValue();
        repo.days = days;
        repo.fee = fee.doubleValue();
        account.repos.add(repo);
    }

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
