/*
 * The page receives the raw MDBFNew and reads the fields itself.
 */
package com.obnonia.hstrade.trade.view;

import com.obnonia.hstrade.common.net.utils.MDBFNew;

/** 客户资料（0120）：应答的一条记录，各字段按字段号读。 */
public interface ITrade0120View {
    void showTradeInfo(MDBFNew info);
}
