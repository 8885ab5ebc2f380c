package stubs.server.trade;

/** One client connection: the session it opened (0x92/0) and the account it logged in with. */
public class Session {
    public int id;
    public byte[] key = new byte[17];
    public TradeData.Account account;
}
