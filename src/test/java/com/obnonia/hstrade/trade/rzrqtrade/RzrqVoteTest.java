/*
 * Drives the margin vote page under Robolectric: each test logs in on the margin link, opens the
 * vote function's host and finds its RzrqVoteFragment, then works the form, its query tabs and its
 * dialogs. open() must run before every test because it sets the vote and page fields that every
 * helper reads. close() ends the activities and both the stock and margin links, so the next
 * test's login starts over. tab() blocks until a query list has answered, so a row count read
 * after it does not change under the test until a new declaration is made.
 */
package com.obnonia.hstrade.trade.rzrqtrade;

import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.click;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.dialogText;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.pressDialogButton;
import static com.obnonia.hstrade.trade.stocktrade.TradeScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.event.StockChangeEvent;
import com.obnonia.hstrade.common.widget.SigleLineHVScrollView;
import com.obnonia.hstrade.trade.fragment.QLSearchCodeFragment;
import com.obnonia.hstrade.trade.login.LoginTest;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqListFragment;
import com.obnonia.hstrade.trade.rzrqtrade.fragment.RzrqVoteFragment;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.common.activity.StockFuncBaseActivityNew;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The margin menu's 融资融券投票, against the stand-in trade server after a margin login. */
@RunWith(RobolectricTestRunner.class)
public class RzrqVoteTest {
    /**
     * Set by open() from the host's top-level fragments; if no RzrqVoteFragment is attached it
     * stays null and the getView() call in open() fails at once.
     */
    private RzrqVoteFragment vote;
    private View page;

    @Before
    public void open() throws Exception {
        TradeScreens.loginRzrq();
        StockFuncBaseActivityNew host = TradeScreens.openRzrqFunction("func_融资融券投票");
        // Keeps the last RzrqVoteFragment found; the vote page's own tabs sit in its child
        // fragment manager, which tab() searches.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof RzrqVoteFragment) {
                vote = (RzrqVoteFragment) f;
            }
        }
        page = vote.getView();
    }

    @After
    public void close() {
        TradeScreens.closeAll();
        // closeAll() closes only the stock link, so the margin link opened by loginRzrq() is
        // closed here as well.
        QlMobileApp.getInstance().mTradeRzrqNet.close();
    }

    /** The query tab whose list id is listId, once its first answer arrived (rows or the empty view). */
    private View tab(int listId) throws Exception {
        // Lists are matched by the list_id argument each was created with, so a tab is found
        // whatever its position among the child fragments; the first match wins.
        for (Fragment f : vote.getChildFragmentManager().getFragments()) {
            if (f instanceof RzrqListFragment && f.getArguments().getInt("list_id") == listId) {
                final View list = f.getView();
                // Rows or a visible empty view both count as an answer, so a tab whose query
                // returns nothing still returns instead of timing out.
                LoginTest.waitUntil(() -> !table(list).dataList.isEmpty()
                        || list.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
                return list;
            }
        }
        throw new AssertionError("no list " + listId);
    }

    private static SigleLineHVScrollView table(View list) {
        return list.findViewById(R.id.scroll_view);
    }

    /**
     * The current dialog text is the assertion's failure message, so a mismatch shows what
     * actually appeared.
     */
    private void submitShows(String message) {
        click(page.findViewById(R.id.btn_sub_mr));
        assertTrue(dialogText(), dialogText().contains(message));
    }

    @Test
    public void aMotionRowFillsTheFormWhichIsCheckedConfirmedAndDeclared() throws Exception {
        ViewGroup tabs = page.findViewById(R.id.segmented2);
        assertEquals("投票议案", ((TextView) tabs.getChildAt(0)).getText().toString());
        // The motions tab must hold exactly three rows from the server before row 0 is clicked.
        SigleLineHVScrollView motions = table(tab(100727));
        assertEquals(3, motions.dataList.size());
        ((ListView) motions.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("600036", text(page, R.id.tv_code));
        assertEquals("招商银行", text(page, R.id.tv_name));
        assertEquals("2024001", text(page, R.id.et_meetingCode));
        assertEquals("1.00", text(page, R.id.et_voteMotion));
        assertEquals("0投票型", text(page, R.id.tv_plan_Type));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_advice).getVisibility());

        ((TextView) page.findViewById(R.id.tv_code)).setText("");
        submitShows("请输入证券代码！");
        ((TextView) page.findViewById(R.id.tv_code)).setText("60003");
        submitShows("证券代码不正确！");
        ((TextView) page.findViewById(R.id.tv_code)).setText("600036");
        ((TextView) page.findViewById(R.id.et_voteMotion)).setText("");
        submitShows("请输入投票议案！");
        ((TextView) page.findViewById(R.id.et_voteMotion)).setText("1.00");
        ((TextView) page.findViewById(R.id.et_meetingCode)).setText("");
        submitShows("请输入大会代码！");
        ((TextView) page.findViewById(R.id.et_meetingCode)).setText("2024001");

        // Entry 1 of the opinion sheet should read 反对, and the confirm dialog repeats that choice
        // later.
        click(page.findViewById(R.id.tv_opinion));
        TradeScreens.pickSheetItem(1);
        assertEquals("反对", text(page, R.id.tv_opinion));

        // The declared tab is opened and its row count taken before submitting, so the new
        // declaration can be counted as before + 1.
        click(tabs.getChildAt(1));
        final SigleLineHVScrollView declared = table(tab(100729));
        final int before = declared.dataList.size();
        // The confirm dialog lists shareholder account, fund account, code with name and opinion;
        // nothing is sent until 确定 is pressed.
        submitShows("股东账号：E880000009");
        assertTrue(dialogText().contains("资金账号：880001"));
        assertTrue(dialogText().contains("投票代码：600036(招商银行)"));
        assertTrue(dialogText().contains("表决意见：反对"));
        pressDialogButton("确定");
        LoginTest.waitUntil(() -> dialogText().contains("委托请求已申报"));
        // A declared vote clears the code field while the server's acknowledgement is shown.
        assertEquals("", text(page, R.id.tv_code));
        LoginTest.waitUntil(() -> declared.dataList.size() == before + 1);
        assertEquals("2", declared.dataList.get(before).get(5).text);
    }

    @Test
    public void aSearchPickFillsTheCodeAndTheServerRefusesAMotionThatDoesNotExist() throws Exception {
        // Clicking the code row puts a QLSearchCodeFragment into fl_content1 of the vote page's
        // child manager.
        click(page.findViewById(R.id.rl_sub_code));
        assertTrue(vote.getChildFragmentManager().findFragmentById(R.id.fl_content1) instanceof QLSearchCodeFragment);
        // a code typed after clearing an earlier search is the one confirmed, before its own results come
        View search = vote.getChildFragmentManager().findFragmentById(R.id.fl_content1).getView();
        EditText code = search.findViewById(R.id.et_code);
        code.setText("600036");
        LoginTest.waitUntil(() -> ((ListView) search.findViewById(R.id.lv_code)).getAdapter().getCount() > 0);
        code.setText("");
        code.setText("000333");
        KeyboardView keyboard = code.getRootView().findViewById(R.id.keyboard_view);
        // KeyboardView has no public getter for its listener, so reflection reaches
        // getOnKeyboardActionListener to send KEYCODE_DONE as the page's own keyboard would.
        Method listener = KeyboardView.class.getDeclaredMethod("getOnKeyboardActionListener");
        listener.setAccessible(true);
        ((KeyboardView.OnKeyboardActionListener) listener.invoke(keyboard)).onKey(Keyboard.KEYCODE_DONE, null);
        ShadowLooper.idleMainLooper();
        assertEquals("000333", text(page, R.id.tv_code));
        // The event supplies the name shown beside the code; the code must still read 000333 after
        // it.
        EventBus.getDefault().post(new StockChangeEvent("000333", (byte) 2, "美的集团", 243));
        ShadowLooper.idleMainLooper();
        assertEquals("000333", text(page, R.id.tv_code));
        assertEquals("美的集团", text(page, R.id.tv_name));
        ((TextView) page.findViewById(R.id.et_meetingCode)).setText("2024002");
        ((TextView) page.findViewById(R.id.et_voteMotion)).setText("9.00");
        // The shareholder account now starts with 0 rather than E, so it follows the searched
        // stock's market.
        submitShows("股东账号：0880000009");
        pressDialogButton("确定");
        // Motion 9.00 passes every local check; the refusal comes from the server after
        // confirmation and is shown in a dialog.
        LoginTest.waitUntil(() -> dialogText().contains("议案不存在"));
    }

    @Test
    public void aMotionRowPickedAfterASearchPickGoesUnderTheRowsMarket() throws Exception {
        SigleLineHVScrollView motions = table(tab(100727));
        click(page.findViewById(R.id.rl_sub_code));
        // The code field is cleared next, so the wait only passes once the reply to the stock
        // query started by this event writes 000333 back.
        EventBus.getDefault().post(new StockChangeEvent("000333", (byte) 2, "美的集团", 243));
        ((TextView) page.findViewById(R.id.tv_code)).setText("");
        LoginTest.waitUntil(() -> "000333".equals(text(page, R.id.tv_code)));   // the stock query's answer
        ((ListView) motions.findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        assertEquals("600036", text(page, R.id.tv_code));
        submitShows("股东账号：E880000009");
    }

    @Test
    public void aVotesListResumedHiddenIsRefreshedByAVoteOnceShown() throws Exception {
        // The list is added hidden and then shown with commitNow, so it resumes while still
        // hidden; after the vote, the rows of the first list with id 100729 must grow by one.
        RzrqListFragment declared = RzrqListFragment.newInstance(243, 100729);
        vote.getChildFragmentManager().beginTransaction().add(R.id.rl_content, declared).hide(declared).commitNow();
        vote.getChildFragmentManager().beginTransaction().show(declared).commitNow();
        final SigleLineHVScrollView votes = table(tab(100729));
        final int before = votes.dataList.size();
        ((ListView) table(tab(100727)).findViewById(R.id.listview)).performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        submitShows("投票代码：600036(招商银行)");
        pressDialogButton("确定");
        LoginTest.waitUntil(() -> dialogText().contains("委托请求已申报"));
        LoginTest.waitUntil(() -> votes.dataList.size() == before + 1);
    }
}
