/*
 * Tests OTC product transfer on the buy tab (0) and sell tab (1). Each test logs in and opens the
 * function, and After finishes the host and closes the trade connection. The buy form loads the
 * first product and shows an available amount under the price. A product can be switched from the
 * sheet. Missing fields are refused in a fixed order: price, amount, contact name, then phone. The
 * sell tab shows how much of each product can be sold, and an oversized sell is refused after it
 * is sent.
 */
package com.obnonia.hstrade.trade.stocktrade.otc;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.fill;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pickSheetItem;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.showTab;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.hstrade.trade.stocktrade.otc.fragment.OtcTransferOperateFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** OTC product transfer (柜台产品): products, pick, available amount, buy and sell orders, against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class OtcTransferTest {
    private StockFuncBaseActivity host;

    @Before
    public void open() throws Exception {
        TradeScreens.loginStock();
        host = TradeScreens.openFunction("func_柜台产品");
    }

    @After
    public void closeNets() {
        host.finish();
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    private View page() {
        return TradeScreens.shownPage(host, OtcTransferOperateFragment.class);
    }

    @Test
    public void buyChecksTheFormAndSellTakesThePosition() throws Exception {
        final View buy = page();
        waitUntil(() -> "稳享收益凭证1号".equals(text(buy, R.id.tv_stock_name)));
        assertEquals("S00001", text(buy, R.id.tv_stock_code));
        assertEquals("申报", text(buy, R.id.btn_commit));
        // at this price the account's cash (spent by other tests) buys more than either product offers
        fill(buy, R.id.poli_et_price, "0.01");
        // The available amount sits inside the poli_et_amount compound field; 100000 is the first
        // product's limit.
        waitUntil(() -> "100000".equals(text(buy.findViewById(R.id.poli_et_amount), R.id.tv_available_amount)));
        // Picking sheet item 1 switches to the second product, whose limit of 50000 then shows.
        click(buy.findViewById(R.id.tv_stock_code));
        pickSheetItem(1);
        waitUntil(() -> "稳享收益凭证2号".equals(text(buy, R.id.tv_stock_name)));
        waitUntil(() -> "50000".equals(text(buy.findViewById(R.id.poli_et_amount), R.id.tv_available_amount)));

        // The price is cleared so the first refusal is the missing price.
        fill(buy, R.id.poli_et_price, "");
        click(buy.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请输入买入价格"));
        fill(buy, R.id.poli_et_price, "1.02");
        click(buy.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请输入买入数量"));
        fill(buy.findViewById(R.id.poli_et_amount), R.id.et_trade_amount, "100");
        click(buy.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请输入联系人"));
        fill(buy, R.id.et_contact_name, "张三");
        click(buy.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请输入联系电话"));
        fill(buy, R.id.et_contact_phone_number, "13800000000");
        click(buy.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("柜台产品买入\n\n产品代码：S00002\n产品名称：稳享收益凭证2号\n买入价格：1.02\n买入数量：100\n联系人：张三 13800000000"));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().matches("(?s).*委托已发送,委托编号:\\d+.*"));
        // A sent order clears the contact name.
        assertEquals("", text(buy, R.id.et_contact_name));

        showTab(host, 1);
        final View sell = page();
        waitUntil(() -> "稳享收益凭证1号".equals(text(sell, R.id.tv_stock_name)));
        // Nothing of the first product can be sold; the second product, picked next, shows 5100.
        assertEquals("0", text(sell.findViewById(R.id.poli_et_amount), R.id.tv_available_amount));
        click(sell.findViewById(R.id.tv_stock_code));
        pickSheetItem(1);
        waitUntil(() -> "5100".equals(text(sell.findViewById(R.id.poli_et_amount), R.id.tv_available_amount)));
        fill(sell, R.id.poli_et_price, "1.05");
        // 99999 is more than the 5100 sellable, and the refusal comes after confirmation.
        fill(sell.findViewById(R.id.poli_et_amount), R.id.et_trade_amount, "99999");
        fill(sell, R.id.et_contact_name, "张三");
        fill(sell, R.id.et_contact_phone_number, "13800000000");
        click(sell.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("卖出数量：99999"));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains("可卖数量不足，可卖 5100"));
    }
}
