package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account services of the trade menu's common pages, for the logged-in account:
 * 9030 sends an SMS code to a phone (156) and answers its serial (127); the SMS service is not rebuilt,
 * the code goes into {@link #outbox} instead. 9031 checks phone, serial and code (2044) and, when they
 * match, activates the phone on the account; 559 tells which. 0124 lists the risk questionnaire
 * (question 1868, title 1869, kind 1870), 0125 its choices (question 1868, choice 1871, text 1872),
 * 0122 scores the answers (1873 "question:choice,choice;...") and stores the account's risk level (34).
 * 1425 lists what the e-contract's confirmation step shows (1875) for a product (1874); 0552 opens the
 * open-end fund account; 0560 lists today's new issues the account can subscribe, by priority (1877).
 */
public final class BusinessHandlers {
    /** The SMS codes sent, by phone number (what the phone would receive). */
    public static final Map<String, String> outbox = new ConcurrentHashMap<>();
    private static final Map<String, String> serials = new ConcurrentHashMap<>();
    private static final SecureRandom random = new SecureRandom();
    private static final String[] LEVELS = {"未测评", "C1 保守型", "C2 谨慎型", "C3 稳健型", "C4 积极型", "C5 激进型"};

    static void register(final TradeServer server) {
        server.on(0x90, 0x30, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                String phone = request.getString(156);
                if (!phone.matches("^1\\d{10}$")) {
                    throw new TradeError("手机号码格式不正确");
                }
                String serial = String.valueOf(100000 + random.nextInt(900000));
                serials.put(phone, serial);
                outbox.put(phone, String.format("%06d", random.nextInt(1000000)));
                MDBFNew reply = new MDBFNew();
                reply.setString(127, serial);
                return reply;
            }
        });
        server.on(0x90, 0x31, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                String phone = request.getString(156);
                boolean valid = request.getString(127).equals(serials.get(phone))
                        && request.getString(2044).equals(outbox.get(phone));
                if (valid) {
                    serials.remove(phone);
                    session.account.phone = phone;
                }
                MDBFNew reply = new MDBFNew();
                reply.setString(559, valid ? "短信验证成功" : "短信验证码错误");
                return reply;
            }
        });
        server.on(1, 0x24, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Question question : server.data.riskPaper) {
                    reply.addRecord();
                    reply.setString(1868, question.no);
                    reply.setString(1869, question.title);
                    reply.setString(1870, question.kind);
                }
                return reply;
            }
        });
        server.on(1, 0x25, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.Question question : server.data.riskPaper) {
                    for (TradeData.Choice choice : question.answers) {
                        reply.addRecord();
                        reply.setString(1868, question.no);
                        reply.setString(1871, choice.no);
                        reply.setString(1872, choice.content);
                    }
                }
                return reply;
            }
        });
        server.on(1, 0x22, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                int score = score(server.data, request.getString(1873));
                int level = Math.min(5, 1 + score / 20);
                session.account.riskLevel = level;
                MDBFNew reply = new MDBFNew();
                reply.setString(34, String.valueOf(level));
                reply.setString(559, "测评得分" + score + "分，风险等级：" + LEVELS[level]);
                return reply;
            }
        });
        server.on(5, 0x60, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                MDBFNew reply = new MDBFNew();
                for (TradeData.NewIssue issue : server.data.newIssues) {
                    for (TradeData.Holder holder : session.holders()) {
                        if (holder.market == issue.market) {
                            reply.addRecord();
                            reply.setString(1877, String.valueOf(reply.getRecordCount()));
                            reply.setString(184, issue.name);
                            reply.setString(183, issue.code);
                            reply.setString(185, String.format("%.2f", issue.price));
                            reply.setString(190, holder.code);
                        }
                    }
                }
                return reply;
            }
        });
        server.on(0x14, 0x25, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) {
                TradeData.Account account = session.account;
                MDBFNew reply = new MDBFNew();
                String[] lines = {"资金账号：" + account.fundAccount, "客户姓名：" + account.clientName,
                        "风险等级：" + LEVELS[account.riskLevel], "产品代码：" + request.getString(1874)};
                for (String line : lines) {
                    reply.addRecord();
                    reply.setString(1875, line);
                }
                return reply;
            }
        });
        server.on(5, 0x52, new Handler() {
            @Override
            public MDBFNew handle(Session session, MDBFNew request) throws TradeError {
                if (session.account.fundOpened) {
                    throw new TradeError("开放式基金账户已开通");
                }
                session.account.fundOpened = true;
                MDBFNew reply = new MDBFNew();
                reply.setString(559, "开放式基金账户开户成功");
                return reply;
            }
        });
    }

    /** The questionnaire's score: every question answered with its own choices, else refused. */
    static int score(TradeData data, String answers) throws TradeError {
        Map<String, String> picked = new ConcurrentHashMap<>();
        for (String item : answers.split(";")) {
            String[] pair = item.split(":", 2);
            if (pair.length == 2 && !pair[1].isEmpty()) {
                picked.put(pair[0], pair[1]);
            }
        }
        int score = 0;
        for (TradeData.Question question : data.riskPaper) {
            String choices = picked.get(question.no);
            if (choices == null || (!"1".equals(question.kind) && choices.contains(","))) {
                throw new TradeError("第" + question.no + "题未作答");
            }
            for (String no : choices.split(",")) {
                TradeData.Choice found = null;
                for (TradeData.Choice choice : question.answers) {
                    found = choice.no.equals(no) ? choice : found;
                }
                if (found == null) {
                    throw new TradeError("第" + question.no + "题的选项" + no + "不存在");
                }
                score += found.score;
            }
        }
        return score;
    }
}
