package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.UUID;

/**
 * 0x92/0 opens a session on the connection and hands out its key (field 12); 0x92/1 logs a fund
 * account in (fields 8 account, 9 password, 10 account type: 2 is the credit account of the margin
 * link) and answers one record per shareholder account, the first with a new token for the web
 * business pages (1876); 0x01/0x05 lists them again.
 */
final class LoginHandlers {
    private static final SecureRandom random = new SecureRandom();

    static void register(final TradeServer server) {
        server.on(0x92, 0, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                session.id = server.newSessionId();
                session.account = null;
                StringBuilder key = new StringBuilder();
                while (key.length() < 16) {
                    key.append(Integer.toHexString(random.nextInt(16)).toUpperCase());
                }
                session.key = (key + "\0").getBytes(StandardCharsets.US_ASCII);
                MDBFNew reply = new MDBFNew();
                reply.setString(12, key.toString());    // 会话密钥
                return reply;
            }
        });
        server.on(0x92, 1, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                TradeData.Account account = server.data.find(request.getString(8));
                if (account == null || !account.password.equals(request.getString(9))) {
                    throw new TradeError("资金账号或交易密码错误");
                }
                boolean credit = "2".equals(request.getString(10));
                if (credit && account.creditHolders.isEmpty()) {
                    throw new TradeError("该资金账号未开通融资融券");
                }
                session.account = account;
                session.credit = credit;
                MDBFNew reply = holders(session);
                reply.moveToFirst();
                reply.setString(1876, UUID.randomUUID().toString());   // H5 业务页的登录令牌
                return reply;
            }
        });
        server.on(1, 5, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                return holders(session);
            }
        });
    }

    /** One record per shareholder account of the session's login. */
    static MDBFNew holders(Session session) {
        TradeData.Account account = session.account;
        MDBFNew reply = new MDBFNew();
        for (TradeData.Holder holder : session.holders()) {
            reply.addRecord();
            reply.setString(8, account.fundAccount);    // 资金账号
            reply.setString(1, account.clientName);     // 姓名
            reply.setString(190, holder.code);          // 股东代码
            reply.setString(22, String.valueOf(holder.market));  // 市场
            reply.setString(24, holder.label);          // 股东账户类别
            reply.setString(202, "1");                  // 主股东账户
            reply.setString(203, account.clientName);   // 股东姓名
        }
        return reply;
    }
}
