package com.obnonia.hstrade.common.net.utils;

/**
 * The field buffer of the old request path (TradeNet.sendOldRequest, handleMdbfResponse). It has the
 * same records, cursor and encoding as {@link MDBFNew}; only the way a reply's packages are
 * gathered differs (by the frame header's package numbers).
 */
public class MDBF extends MDBFNew {
}
