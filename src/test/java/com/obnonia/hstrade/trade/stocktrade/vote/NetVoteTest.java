/*
 * Drives the net-vote function of the stock trade screens under Robolectric after a stock login.
 * It checks two things: the hand-off from the motion list to the vote page, and the
 * password-service form on the function's second tab. Each test opens the function through
 * TradeScreens, works views by id, and reads or answers dialogs with dialogText and
 * pressDialogButton. Server answers come asynchronously, so results are awaited with waitUntil
 * instead of being asserted at once. After each test every screen and the stock trade connection
 * are closed, so the next login starts from nothing open.
 */
package com.obnonia.hstrade.trade.stocktrade.vote;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pickSheetItem;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.mszq.gallenor.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.rzrqtrade.bean.VoteBean;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivity;
import com.obnonia.hstrade.trade.stocktrade.vote.activity.NetVoteOperateActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The menu's 网络投票 host: the net vote list and page, and the password service (密码服务), against the stand-in trade server. */
@RunWith(RobolectricTestRunner.class)
public class NetVoteTest {
    /**
     * Root view of the password-service tab, set by openPage; submit and the form tests look up
     * views through it, so openPage must run before them.
     */
    private View page;

    @Before
    public void open() throws Exception {
        // Login runs before each test, not once per class, because the teardown closes the
        // connection every time.
        TradeScreens.loginStock();
    }

    @After
    public void closeNets() {
        TradeScreens.closeAll();
        // Screens are closed first, then the stock trade connection, so no link stays open into
        // the next test's login.
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    private StockFuncBaseActivity host;

    @Test
    public void aMotionOfTheListOpensTheVotePageAndTheVoteIsSent() throws Exception {
        host = TradeScreens.openFunction("func_网络投票");
        final ListView rows = host.findViewById(R.id.listview);
        // The list fills after the server replies; clicking before three rows exist would hit an
        // empty or missing adapter.
        waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 3);
        // Position 1 is the second row, the motion whose fields the intent extra is checked
        // against below.
        rows.performItemClick(null, 1, 0);
        // The click starts the vote page through the main looper, so it must be idled before
        // getNextStartedActivity can see the intent.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(host).getNextStartedActivity();
        VoteBean vote = (VoteBean) intent.getSerializableExtra("voteBean");
        // The five fields are joined into one string so a single failure shows every mismatched
        // field at once.
        assertEquals("600036 2024001 2.01 A880000001 1", vote.stockCode + " " + vote.meetingCode + " " + vote.voteMotion
                + " " + vote.holderAccount + " " + vote.market);

        // The vote page is opened with the very intent the list produced, so it reads the same
        // voteBean extra.
        NetVoteOperateActivity page = TradeScreens.open(NetVoteOperateActivity.class, intent);
        View root = page.getWindow().getDecorView();
        assertEquals("议案：2.01", text(root, R.id.tv_vote_motion));
        // Committing before an opinion is chosen must be refused with a prompt rather than reach
        // confirmation.
        click(page.findViewById(R.id.btn_commit));
        assertTrue(dialogText().contains("请选择表决意见"));
        click(page.findViewById(R.id.tv_vote_opinion));
        pickSheetItem(1);
        assertEquals("反对", text(root, R.id.tv_vote_opinion));
        click(page.findViewById(R.id.btn_commit));
        // The confirmation repeats the motion number and the chosen opinion, separated by a
        // newline.
        assertTrue(dialogText().contains("议案编号：2.01\n表决意见：反对"));
        pressDialogButton("确定");
        // (?s) lets the dot cross newlines, so the contract number may sit anywhere in a
        // multi-line dialog; \d+ needs at least one digit.
        waitUntil(() -> dialogText().matches("(?s).*投票已申报，合同编号：\\d+.*"));
    }

    private void openPage() {
        host = TradeScreens.openFunction("func_网络投票");
        TradeScreens.showTab(host, 1);
        // getRootView from a field known to be on the tab gives the root that every other tab view
        // is found from.
        page = host.findViewById(R.id.tv_zqdm).getRootView();
    }

    /**
     * Fills the activation code and presses submit; the caller then reads whatever dialog results.
     */
    private void submit(String activationCode) {
        ((EditText) page.findViewById(R.id.et_opt_smdm)).setText(activationCode);
        click(page.findViewById(R.id.btn_sub_mr));
    }

    @Test
    public void picksAccountCodeAndServiceChecksTheFormAndGetsTheContractNumber() throws Exception {
        openPage();
        assertEquals("沪A:A880000001", text(page, R.id.tv_gzdh));
        assertEquals("799991", text(page, R.id.tv_zqdm));
        assertEquals("中登认证", text(page, R.id.tv_codename));
        assertEquals("中登激活", text(page, R.id.tv_password_operation));
        // An empty activation code is rejected locally, before any confirmation dialog.
        submit("");
        assertTrue(dialogText().contains("请输入激活码！"));
        // the account sheet closed without a pick keeps the shown account's market
        click(page.findViewById(R.id.tv_gzdh));
        // Cancelling the account sheet must leave the shown account, and so its market's codes,
        // unchanged.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel));

        click(page.findViewById(R.id.tv_zqdm));
        // Picking item 0 of the code sheet switches the code, its name and its default service
        // type together.
        pickSheetItem(0);
        assertEquals("799988", text(page, R.id.tv_zqdm));
        assertEquals("密码服务", text(page, R.id.tv_codename));
        assertEquals("交易所激活", text(page, R.id.tv_password_operation));
        click(page.findViewById(R.id.tv_password_operation));
        pickSheetItem(1);
        // The second service fills the code field with "2" and locks it; picking the first service
        // again unlocks it.
        assertEquals("2", text(page, R.id.et_opt_smdm));
        assertFalse(page.findViewById(R.id.et_opt_smdm).isEnabled());
        click(page.findViewById(R.id.tv_password_operation));
        pickSheetItem(0);
        assertTrue(page.findViewById(R.id.et_opt_smdm).isEnabled());

        // A non-numeric code still reaches the confirmation; the 1-to-8-digit error only comes
        // back after confirming, hence the waitUntil.
        submit("12ab");
        pressDialogButton("确定");
        waitUntil(() -> dialogText().contains("激活码须为1到8位数字"));
        submit("123456");
        String confirm = dialogText();
        // The confirm text is passed as the assertion message, so a mismatch shows the whole
        // dialog.
        assertTrue(confirm, confirm.contains("资金账号：880001\n股东账户：A880000001\n证券代码：799988(密码服务)\n服务类型：交易所激活\n激活码：123456"));
        pressDialogButton("确定");
        waitUntil(() -> dialogText().matches("(?s).*委托成功，合约号为：\\d+.*"));
        // After a successful submit the code and service stay as chosen and only the activation
        // code is cleared.
        assertEquals("799988", text(page, R.id.tv_zqdm));
        assertEquals("交易所激活", text(page, R.id.tv_password_operation));
        assertEquals("", text(page, R.id.et_opt_smdm));
    }

    @Test
    public void eachMarketHasItsCodesAndEachCodeItsServices() throws Exception {
        openPage();
        click(page.findViewById(R.id.tv_gzdh));
        // Item 1 of the account sheet switches to the second market, whose first code and service
        // list replace the first market's.
        pickSheetItem(1);
        assertEquals("深A:0880000001", text(page, R.id.tv_gzdh));
        assertEquals("369991", text(page, R.id.tv_zqdm));
        assertEquals("中登认证", text(page, R.id.tv_codename));
        click(page.findViewById(R.id.tv_password_operation));
        pickSheetItem(1);
        assertEquals("中登重置", text(page, R.id.tv_password_operation));
        click(page.findViewById(R.id.tv_zqdm));
        pickSheetItem(1);
        assertEquals("369999", text(page, R.id.tv_zqdm));
        assertEquals("密码服务", text(page, R.id.tv_codename));
        assertEquals("交易所激活", text(page, R.id.tv_password_operation));
    }

    @Test
    public void withoutAShareholderAccountOfItsMarketsNoCodeIsOffered() throws Exception {
        // With every shareholder account removed before the page opens, no market has codes, so
        // the code field stays empty and submit is refused.
        QlMobileApp.getInstance().stockAccountInfo.stockHolders.clear();
        openPage();
        assertEquals("", text(page, R.id.tv_zqdm));
        submit("123456");
        assertTrue(dialogText().contains("请选择证券代码！"));
    }
}
