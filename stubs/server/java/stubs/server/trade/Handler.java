package stubs.server.trade;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

/**
 * One trade function. It reads the request's fields and the session, works on the server's data
 * and returns the reply's records, or throws {@link TradeError} with the text the client shows.
 */
public interface Handler {
    MDBFNew handle(Session session, MDBFNew request) throws TradeError;
}
