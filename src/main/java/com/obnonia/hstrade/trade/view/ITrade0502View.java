/*
 * Receives both the per-currency summaries and the raw reply, so reading extra fields needs no new
 * bean fields.
 */
package com.obnonia.hstrade.trade.view;

import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.MoneyInfoBean;

import java.util.List;

/**
 * 资金（0502）：每个币种一条（币种、余额、可用、冻结），及整张应答（各条的其他字段）。
 */
public interface ITrade0502View {
    void onMoneyInfo(List<MoneyInfoBean> moneyInfoList, MDBFNew result);
}
