package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Bank transfers of the logged-in fund account: 0800 lists its depository banks, 0805 its bank
 * accounts with the money that may go out (the account's cash), 0801 moves cash between the bank
 * and the account (bank to securities checks the bank password, securities to bank the fund
 * password), 0803 checks the bank password and answers the bank's balance. Transfers and balance
 * queries get a serial number (field 1587).
 */
final class BankHandlers {
    private static int serialNo = 5000;

    static void register(final TradeServer server) {
        server.on(8, 0, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Bank bank : session.account.banks) {
                    reply.addRecord();
                    reply.setString(1101, bank.code);           // 银行代码
                    reply.setString(1102, bank.name);           // 银行名称
                    reply.setString(1104, bank.moneyTypeName);  // 币种名称
                }
                return reply;
            }
        });
        server.on(8, 5, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Bank bank : session.account.banks) {
                    if (request.getString(1101).isEmpty() || request.getString(1101).equals(bank.code)) {
                        reply.addRecord();
                        reply.setString(1101, bank.code);
                        reply.setString(8, session.account.fundAccount);
                        reply.setString(1105, bank.account);    // 银行账号
                        reply.setString(1110, money(session.account.cash));  // 可转资金
                    }
                }
                return reply;
            }
        });
        server.on(8, 1, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.Account account = session.account;
                TradeData.Bank bank = bank(session, request);
                BigDecimal amount;
                try {
                    amount = new BigDecimal(request.getString(1108).trim());
                } catch (NumberFormatException e) {
                    throw new TradeError("转账金额格式错误");
                }
                if (amount.signum() <= 0) {
                    throw new TradeError("转账金额必须大于0");
                }
                BigDecimal cash = BigDecimal.valueOf(account.cash);
                BigDecimal balance = BigDecimal.valueOf(bank.balance);
                if ("1".equals(request.getString(1109))) {      // 银行转证券
                    if (!bank.password.equals(request.getString(1106))) {
                        throw new TradeError("银行密码错误");
                    }
                    if (balance.compareTo(amount) < 0) {
                        throw new TradeError("银行余额不足");
                    }
                    account.cash = cash.add(amount).doubleValue();
                    bank.balance = balance.subtract(amount).doubleValue();
                } else if ("0".equals(request.getString(1109))) {   // 证券转银行
                    if (!account.password.equals(request.getString(1107))) {
                        throw new TradeError("资金密码错误");
                    }
                    if (cash.compareTo(amount) < 0) {
                        throw new TradeError("可转资金不足");
                    }
                    account.cash = cash.subtract(amount).doubleValue();
                    bank.balance = balance.add(amount).doubleValue();
                } else {
                    throw new TradeError("转账方向错误");
                }
                MDBFNew reply = new MDBFNew();
                reply.setString(1587, String.valueOf(++serialNo));     // 流水编号
                reply.setString(559, "转账成功");
                return reply;
            }
        });
        server.on(8, 3, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.Bank bank = bank(session, request);
                if (!bank.password.equals(request.getString(1106))) {
                    throw new TradeError("银行密码错误");
                }
                MDBFNew reply = new MDBFNew();
                reply.setString(1587, String.valueOf(++serialNo));
                reply.setString(1111, money(bank.balance));     // 银行余额
                return reply;
            }
        });
    }

    private static TradeData.Bank bank(Session session, MDBFNew request) throws TradeError {
        for (TradeData.Bank bank : session.account.banks) {
            if (bank.code.equals(request.getString(1101))) {
                return bank;
            }
        }
        throw new TradeError("资金账号未签约该银行");
    }

    private static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
