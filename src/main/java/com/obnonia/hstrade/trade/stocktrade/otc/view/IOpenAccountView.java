/*
 * Account-opening screen callbacks: protocol tips with their links, an error message, or the
 * resulting order id.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.view;

import java.util.List;

public interface IOpenAccountView {
    void showProtocolList(String tips, List<String> urls);

    void showError(String message);

    void showSuccess(String orderId);
}
