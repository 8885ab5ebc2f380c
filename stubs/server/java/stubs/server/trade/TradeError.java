package stubs.server.trade;

/** A refused request; its message goes back as the error text of the reply. */
public class TradeError extends Exception {
    public TradeError(String message) {
        super(message);
    }
}
