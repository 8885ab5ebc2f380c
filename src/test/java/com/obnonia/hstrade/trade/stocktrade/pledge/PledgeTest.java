/*
 * Tests the stock pledge host: initial trade (tab 0), add pledge (tab 1) and cancel (tab 2). The
 * three tabs share one contract, so the second test must run them in order. The initial trade
 * fills in the terms and a contract number. The add pledge tab shows and extends that contract,
 * and the cancel tab lists it and withdraws it. tapRow waits for a page's holdings list and picks
 * a row. type fills the amount inside a compound field. The first test adds fresh init and add
 * fragments hidden, then shows them one at a time, to check they still take list picks.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.showTab;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;

import com.gallenor.base.bean.StockItemData;
import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.common.widget.SigleLineHVScrollView;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.hstrade.trade.stocktrade.pledge.fragment.PledgeAddFragment;
import com.obnonia.hstrade.trade.stocktrade.pledge.fragment.PledgeCancleFragment;
import com.obnonia.hstrade.trade.stocktrade.pledge.fragment.PledgeInitFragment;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The menu's 股票质押 host: initial trade, add pledge and cancel, against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class PledgeTest {
    private StockFuncBaseActivity host;

    @Before
    public void open() throws Exception {
        TradeScreens.loginStock();
        host = TradeScreens.openFunction("func_股票质押");
    }

    @After
    public void closeNets() {
        // Dialogs and screens close before the host finishes and the trade connection closes.
        TradeScreens.closeAll();
        host.finish();
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    private View page(Class<?> type) {
        return TradeScreens.shownPage(host, type);
    }

    /** Taps row pos of the page's list once it has at least rows rows. */
    private static void tapRow(View page, int rows, int pos) throws Exception {
        final ListView list = page.findViewById(R.id.listview);
        // The adapter is null until the list loads, so it is checked before the count.
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() >= rows);
        list.performItemClick(null, pos, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * The compound field holds its own et_trade_amount, so the fill goes inside the given view.
     */
    private static void type(View field, String text) {
        TradeScreens.fill(field, R.id.et_trade_amount, text);
    }

    /** Pages the host resumes while they are hidden take list picks once shown; the initial trade then loads its terms. */
    @Test
    public void pagesResumedHiddenTakeListPicksOnceShown() throws Exception {
        final View shown = page(PledgeInitFragment.class);
        waitUntil(() -> "7天".equals(text(shown, R.id.tsv_deadline)));
        // The host's own first page is hidden later so only one page is visible at a time.
        FragmentManager manager = host.getSupportFragmentManager();
        Fragment first = manager.findFragmentById(R.id.rl_content);
        Fragment init = PledgeInitFragment.newInstance(520, 100021);
        Fragment add = PledgeAddFragment.newInstance(521, 100021);
        // commitNow attaches both pages at once, so they are resumed while hidden before either is
        // shown.
        manager.beginTransaction().add(R.id.rl_content, init).hide(init).add(R.id.rl_content, add).hide(add).commitNow();
        manager.beginTransaction().hide(first).show(init).commitNow();
        waitUntil(() -> "7天".equals(text(init.getView(), R.id.tsv_deadline)));
        // A row pick on the page shown later must fill its code just as on the host's first page.
        tapRow(init.getView(), 4, 0);
        assertEquals("600000", text(init.getView(), R.id.et_code));
        manager.beginTransaction().hide(init).show(add).commitNow();
        tapRow(add.getView(), 4, 0);
        assertEquals("600000", text(add.getView(), R.id.et_code));
    }

    @Test
    public void initialTradeAddPledgeAndCancel() throws Exception {
        final View init = page(PledgeInitFragment.class);
        waitUntil(() -> "7天".equals(text(init, R.id.tsv_deadline)));
        assertEquals("沪A:A880000001", text(init, R.id.tsv_gdzh));
        assertEquals("购回利率\t\t6.50", text(init, R.id.tv_repurchase_rate));
        tapRow(init, 4, 0);
        // each holding keeps its market (22) after the four columns; the last row's paging marker is dropped
        for (List<StockItemData> row : ((SigleLineHVScrollView) init.findViewById(R.id.scroll_view)).dataList) {
            assertEquals(5, row.size());
            assertEquals(String.valueOf(TradeInfoUitls.getMarketType(row.get(1).text)), row.get(4).text);
        }
        assertEquals("600000", text(init, R.id.et_code));
        assertEquals("浦发银行", text(init, R.id.tv_code_name));
        waitUntil(() -> "折算率\t\t0.50".equals(text(init, R.id.tv_convert_rate)));
        assertEquals("协议价\t\t10.00", text(init, R.id.tv_protocol_price));
        // the most money the shares held lend: shares * 0.50 * 10.00
        final int held = Integer.parseInt(text(init, R.id.tv_available_amount).replace("可用数量\t\t", ""));
        assertEquals(held * 5 + ".00", text(init.findViewById(R.id.tav_money), R.id.tv_available_amount));
        click(init.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请输入初始交易金额"));
        // money / (rate * price), at least 1
        type(init.findViewById(R.id.tav_money), "3");
        assertEquals("1", text(init, R.id.tao_amount));
        // money that is no multiple of rate * price: 1003 / 5 = 200.6
        type(init.findViewById(R.id.tav_money), "1003");
        assertEquals("200", text(init, R.id.tao_amount));
        click(init.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("质押初始交易\n\n股东账号：A880000001\n证券代码：600000\n证券名称：浦发银行\n质押数量：200\n初始交易金额：1003"));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().matches("(?s).*委托成功，合同编号：\\d+.*"));
        // The contract number is taken from the success dialog and reused on the add and cancel
        // tabs.
        String contract = dialogText().replaceAll("(?s).*合同编号：(\\d+).*", "$1");

        showTab(host, 1);
        final View add = page(PledgeAddFragment.class);
        waitUntil(() -> ("最新履约保障比\t\t1.99").equals(text(add, R.id.tv_guarantee_ratio)));
        // The add pledge tab relates to the new contract, shown with an XY prefix.
        assertEquals("XY" + contract, text(add, R.id.tsv_relate_protocal));
        tapRow(add, 4, 0);
        // 200 shares are already pledged, so held minus 200 remain available.
        assertEquals(String.valueOf(held - 200), text(add.findViewById(R.id.tav_amount), R.id.tv_available_amount));
        type(add.findViewById(R.id.tav_amount), "100");
        click(add.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("补充质押\n\n股东账号：A880000001\n证券代码：600000"));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains("委托成功，合同编号：" + contract));

        showTab(host, 2);
        final View cancel = page(PledgeCancleFragment.class);
        // Tapping the only contract row opens the cancel confirmation for it.
        tapRow(cancel, 1, 0);
        assertTrue(dialogText().contains("委托撤单\n\n资金账号：880001\n股东账号：A880000001\n合同编号：" + contract));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains("委托撤单已发送"));
        // Once the cancel is sent, the list empties and the empty view shows.
        waitUntil(() -> cancel.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }
}
