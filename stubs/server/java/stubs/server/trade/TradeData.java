package stubs.server.trade;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The server's own accounts, read from its data file (accounts.json beside this class); handlers change them in memory. */
public class TradeData {
    public List<Account> accounts = new ArrayList<>();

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
        /** Depository banks signed to the fund account. */
        public List<Bank> banks = new ArrayList<>();
        /** Reverse repos lent and not yet due. */
        public List<Repo> repos = new ArrayList<>();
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
}
