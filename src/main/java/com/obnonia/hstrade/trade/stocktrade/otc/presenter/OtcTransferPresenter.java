/*
 * Checks an OTC product transfer form before anything is sent. It reads the product from the view
 * and, at the first missing item, shows its message and stops; otherwise it builds the
 * confirmation lines and asks the view to show them. It sends no request itself.
 */
package com.obnonia.hstrade.trade.stocktrade.otc.presenter;

import android.text.TextUtils;

import com.obnonia.hstrade.trade.stocktrade.common.bean.ProductBean;
import com.obnonia.hstrade.trade.stocktrade.otc.view.IOtcTransferView;

import java.util.ArrayList;
import java.util.List;

/**
 * 柜台产品转让的提交检查：页面的产品、价格、数量（508/509 另要联系人与电话，512/513 要约定号）都填了，
 * 才给出委托确认框的内容；否则给出缺的那一项。交易类别为双数的买入、单数的卖出。
 */
public class OtcTransferPresenter {
    private final IOtcTransferView view;
    private final int tradeType;

    public OtcTransferPresenter(IOtcTransferView view, int tradeType) {
        this.view = view;
        this.tradeType = tradeType;
    }

    public void submit() {
        ProductBean product = view.getProduct();
        // Parity picks the wording: 508 gives 买入 and 509 gives 卖出.
        String side = tradeType % 2 == 0 ? "买入" : "卖出";
        String missing = null;
        // The checks run in a fixed order and only the first failure is reported; with both price
        // and amount empty, only the price message is shown.
        if (TextUtils.isEmpty(product.code)) {
            missing = "请选择产品代码";
        } else if (!isPositive(product.price)) {
            missing = "请输入" + side + "价格";
        } else if (!isPositive(product.amount)) {
            missing = "请输入" + side + "数量";
        } else if ((tradeType == 508 || tradeType == 509) && TextUtils.isEmpty(product.contactName)) {
            missing = "请输入联系人";
        } else if ((tradeType == 508 || tradeType == 509) && TextUtils.isEmpty(product.contactPhone)) {
            missing = "请输入联系电话";
        } else if ((tradeType == 512 || tradeType == 513) && TextUtils.isEmpty(product.contactCode)) {
            missing = "请输入约定号";
        }
        if (missing != null) {
            view.showMessage(missing);
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("产品代码：" + product.code);
        lines.add("产品名称：" + product.name);
        lines.add(side + "价格：" + product.price);
        lines.add(side + "数量：" + product.amount);
        // The contact line is added whenever a name is present, whatever the trade type, and the
        // phone is appended even when it is empty.
        if (!TextUtils.isEmpty(product.contactName)) {
            lines.add("联系人：" + product.contactName + " " + product.contactPhone);
        }
        if (!TextUtils.isEmpty(product.contactCode)) {
            lines.add("约定号：" + product.contactCode);
        }
        lines.add("");
        lines.add("确认委托吗？");
        view.showChoiceDialog("柜台产品" + side, lines);
    }

    /**
     * null, text that does not parse, zero and negative values all count as missing; "1.5" passes,
     * "0" and "abc" do not.
     */
    private static boolean isPositive(String number) {
        try {
            return Double.parseDouble(number) > 0;
        } catch (NumberFormatException | NullPointerException e) {
            return false;
        }
    }
}
