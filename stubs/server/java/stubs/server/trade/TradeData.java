package stubs.server.trade;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The server's own accounts, read from its data file (accounts.json beside this class); handlers change them in memory. */
public class TradeData {
    public List<Account> accounts = new ArrayList<>();
    /** Tender offers (要约收购) on NEEQ securities. */
    public List<Offer> offers = new ArrayList<>();
    /** Today's new issues open for subscription, in the order of their subscription priority (0560). */
    public List<NewIssue> newIssues = new ArrayList<>();
    /** The risk questionnaire (0124/0125) and what each answer scores (0122). */
    public List<Question> riskPaper = new ArrayList<>();
    /** New issues (IPOs) of these days. */
    public List<Ipo> ipos = new ArrayList<>();
    /** LOF funds subscribed and redeemed at their net value. */
    public List<Fund> funds = new ArrayList<>();
    /** Products of the OTC (counter) market. */
    public List<OtcProduct> otcProducts = new ArrayList<>();
    /** Terms of the stock pledge repo and the stocks it takes as collateral. */
    public List<PledgeTerm> pledgeTerms = new ArrayList<>();
    public List<PledgeStock> pledgeStocks = new ArrayList<>();
    /** Shareholder meetings' motions open for voting (margin vote 7/0x28, net vote 1/0x13 and 1/0x14). */
    public List<Motion> motions = new ArrayList<>();

    public static TradeData load() throws IOException {
        try (Reader in = new InputStreamReader(TradeData.class.getResourceAsStream("accounts.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(in, TradeData.class);
        }
    }

    public synchronized Account find(String fundAccount) {
        for (Account account : accounts) {
            if (account.fundAccount.equals(fundAccount)) {
                return account;
            }
        }
        return null;
    }

    public static class Account {
        public String fundAccount;
        public String password;
        public String clientName;
        /** One shareholder account per market. */
        public List<Holder> holders = new ArrayList<>();
        /** Shareholder accounts of the credit (margin) account; empty when it has none. */
        public List<Holder> creditHolders = new ArrayList<>();
        public double cash;
        public List<Holding> holdings = new ArrayList<>();
        /** Orders, newest last: earlier days' from the data file, then today's (see {@link Order#date}). */
        public List<Order> orders = new ArrayList<>();
        /** Depository banks signed to the fund account. */
        public List<Bank> banks = new ArrayList<>();
        /** Reverse repos lent and not yet due. */
        public List<Repo> repos = new ArrayList<>();
        /** Risk level from the last questionnaire (1 to 5); 0 before any. */
        public int riskLevel;
        /** Phone number activated by SMS. */
        public String phone;
        /** The open-end fund account is opened (0552). */
        public boolean fundOpened;
        /** IPO subscription quotas by market and kind (1 SH main board, 2 SZ, 3 STAR). */
        public List<Quota> quotas = new ArrayList<>();
        public List<Subscription> subscriptions = new ArrayList<>();
        public List<Holding> otcPositions = new ArrayList<>();
        /** Pledge repo contracts; an order stays cancellable until the day ends. */
        public List<Pledge> pledges = new ArrayList<>();
        /** Password-service and vote orders (0113). */
        public List<String[]> serviceOrders = new ArrayList<>();
        /** The credit (margin) account; null when it has none. */
        public Credit credit;
        /** The client's profile (0120/0121) by field id: 151 address, 153 postcode, 154 e-mail, 155 phone, 161 id number, 164 occupation, 176 opening date, 257 client kind. */
        public Map<String, String> profile = new HashMap<>();
    }

    public static class Ipo {
        public String code;
        public String name;
        public int market;
        public int kind;
        public double price;
        /** Days from today to the subscription day. */
        public int day;
        public boolean suspended;
        /** Shares allotted per share subscribed. */
        public double allotRate;
    }

    public static class Quota {
        public int market;
        public int kind;
        public long amount;
        public String remark;
    }

    public static class Subscription {
        public String no;
        public String code;
        public String name;
        public String date;
        public long amount;
        public double price;
        public long allotted;
    }

    public static class Fund {
        public String code;
        public String name;
        public int market;
        public String nav;
        public String prevNav;
        /** 1 (low) to 5 (high), compared with the account's risk level. */
        public int riskLevel;
        public String summary;
        public String addr;
        /** "1" open for subscription (认购) only, else subscription and redemption. */
        public String status;
    }

    public static class OtcProduct {
        public String code;
        public String name;
        public String productType;
        public double price;
        /** Amount still offered. */
        public long available;
        /** TA accounts the product is held in. */
        public List<String> accounts = new ArrayList<>();
    }

    public static class PledgeTerm {
        public String name;
        public String termCode;
        public String contractCode;
        public String rate;
    }

    public static class PledgeStock {
        public String code;
        public String name;
        public int market;
        /** 折算率 and 协议价: the money one share lends is rate * price. */
        public String rate;
        public String price;
    }

    public static class Pledge {
        public String no;
        public String protocolNo;
        public String code;
        public String name;
        public int market;
        public long amount;
        public double money;
        public String termCode;
        public boolean cancelled;
    }

    /** The credit account: money per currency, its positions, open debts and the votes declared. */
    public static class Credit {
        public List<Money> money = new ArrayList<>();
        public List<Holding> holdings = new ArrayList<>();
        /** Oldest first; a repayment by amount pays them in this order. */
        public List<Debt> debts = new ArrayList<>();
        public List<Vote> votes = new ArrayList<>();
    }

    public static class Money {
        /** "1" RMB, "2" US dollars, "4" HK dollars. */
        public String currency;
        public double cash;
    }

    /** A financing contract: the stock it bought and what is still owed. */
    public static class Debt {
        public String no;
        /** yyyyMMdd */
        public String date;
        public String code;
        public String name;
        public int market;
        public String kind;
        public double amount;
    }

    public static class Motion {
        public String code;
        public String name;
        public int market;
        public String meetingCode;
        public String motion;
        public String title;
        /** As the app's plan type list names it: "0投票型" (an opinion), else a number of votes. */
        public String planTypeName;
    }

    public static class Vote {
        public Motion motion;
        public String value;
        public String no;
        public String time;
    }

    public static class NewIssue {
        public String code;
        public String name;
        public int market;
        public double price;
    }

    public static class Question {
        public String no;
        public String title;
        /** "1" multiple choice, else single. */
        public String kind;
        public List<Choice> answers = new ArrayList<>();
    }

    public static class Choice {
        public String no;
        public String content;
        public int score;
    }

    public static class Holder {
        /** 1 Shanghai, 2 Shenzhen. */
        public int market;
        public String code;
        public String label;
    }

    public static class Holding {
        public String code;
        public String name;
        public int market;
        public long amount;
        public long available;
        public double cost;
        /** Shares declared to a tender offer (taken out of available until released). */
        public long declared;
    }

    public static class Order {
        public String no;
        public String code;
        public String name;
        public int market;
        public String holder;
        /** 1 buy, 2 sell. */
        public int side;
        public double price;
        public long amount;
        public String time;
        /** yyyyMMdd. */
        public String date;
        /** 已报 (open), 已成 (filled at dealPrice) or 已撤 (cancelled). */
        public String status = "已报";
        public double dealPrice;
    }

    public static class Bank {
        public String code;
        public String name;
        public String moneyTypeName;
        public String account;
        public String password;
        public double balance;
    }

    /** One reverse repo: the cash lent at a rate (percent a year) for a number of days. */
    public static class Repo {
        public String code;
        public String name;
        public String rate;
        public double amount;
        public int days;
        public double fee;
    }

    /** A tender offer for a security at a fixed price, open from startDay to endDay (days from today). */
    public static class Offer {
        public String code;
        public String name;
        public String offeror;
        public String price;
        public int startDay;
        public int endDay;
    }
}
