package stubs.server.trade;

/** One client connection: the session it opened (0x92/0) and the account it logged in with. */
public class Session {
    public int id;
    public byte[] key = new byte[17];
    public TradeData.Account account;
    /** Logged in with the credit account (account type 2): the margin link. */
    public boolean credit;

    /** The shareholder accounts of what the session logged in with. */
    public java.util.List<TradeData.Holder> holders() {
        return credit ? account.creditHolders : account.holders;
    }
}
