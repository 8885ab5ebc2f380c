/*
 * Feeds hand-built MDBFNew replies straight into TradeQueryPresenter.onNetResponse and checks the
 * rows it hands a recording ITradeQueryView. The view keeps only the latest row list and the
 * latest message; its other callbacks do nothing. Colours are read through ContextCompat from the
 * app's colour resources, so expectations follow the resource values, apart from one literal red.
 */
package com.obnonia.hstrade.trade.presenter;

import static org.junit.Assert.assertEquals;

import android.support.v4.content.ContextCompat;

import com.gallenor.base.bean.StockItemData;
import com.gallenor.trade.R;
import com.obnonia.hstrade.common.net.utils.MDBFNew;
import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.obnonia.hstrade.trade.bean.TradeQueryRequestBean;
import com.obnonia.hstrade.trade.view.ITradeQueryView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** TradeQueryPresenter's rows: colour by side (219) and profit (198), query kind 104, paging and summary cells. */
@RunWith(RobolectricTestRunner.class)
public class TradeQueryPresenterTest {
    private final List<List<StockItemData>> shown = new ArrayList<>();
    /**
     * Stays null until showMessage is called, which lets a test prove a reply was dropped without
     * a message.
     */
    private final String[] message = {null};

    private final ITradeQueryView view = new ITradeQueryView() {
        @Override
        public void applyConfig(TradeQueryConfigBean config) {
        }

        @Override
        public TradeQueryRequestBean getRequestBean() {
            return new TradeQueryRequestBean();
        }

        @Override
        public void showLoading() {
        }

        @Override
        public void hideLoading() {
        }

        @Override
        public void showRows(List<List<StockItemData>> rows) {
            shown.clear();
            shown.addAll(rows);
        }

        @Override
        public void showMessage(String text) {
            message[0] = text;
        }
    };

    private static int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    /** Records of (219 side, 198 profit), with the holdings' other fields. */
    private static MDBFNew reply(String... sideAndProfit) {
        MDBFNew reply = new MDBFNew();
        // Arguments come in pairs and i steps by two, so each pair becomes one record; an odd
        // count would index past the end.
        for (int i = 0; i < sideAndProfit.length; i += 2) {
            reply.addRecord();
            reply.setString(184, "名称" + i);
            reply.setString(183, "60000" + i);
            reply.setString(22, "1");
            reply.setString(219, sideAndProfit[i]);
            reply.setString(198, sideAndProfit[i + 1]);
            // Field 1831 is the same in every record and is what surfaces as the paging cell.
            reply.setString(1831, "42");
        }
        return reply;
    }

    @Test
    public void rowsAreColouredBySideThenProfitAndEndWithPagingAndSummaryCells() {
        TradeQueryPresenter presenter = new TradeQueryPresenter(view);
        presenter.setConfigKey("fun_100021");
        // Worked pairs: with an empty profit the side decides (1 red, 2 blue, 9 main). A numeric
        // profit decides by its sign whatever the side (2/5.5 red, 1/-1 blue, 1/0 main). The
        // non-numeric x falls back to side 2, blue.
        presenter.onNetResponse(2, 100, 5, 1, reply("1", "", "2", "", "9", "", "2", "5.5", "1", "-1", "1", "0", "2", "x"));
        int red = color(R.color.qlColorTextRed);
        int blue = color(R.color.qlColorTextBlue);
        int main = color(R.color.qlColorTextmain);
        int[] expected = {red, blue, main, red, blue, main, blue};
        for (int i = 0; i < expected.length; i++) {
            assertEquals("row " + i, expected[i], shown.get(i).get(0).textColor);
        }
        assertEquals(5, shown.get(0).size());
        assertEquals("1", shown.get(0).get(4).text);
        // Only the last row is expected to carry a sixth cell: the paging flag from field 1831,
        // then a cell with text 1.
        List<StockItemData> last = shown.get(shown.size() - 1);
        assertEquals(6, last.size());
        assertEquals("分页标志", last.get(4).fieldName);
        assertEquals("42", last.get(4).text);
        assertEquals("1", last.get(5).text);
    }

    @Test
    public void kind104ColoursEveryCellByProfitAndKnownEmptyRepliesAreNotShown() {
        TradeQueryPresenter presenter = new TradeQueryPresenter(view, 104);
        presenter.setConfigKey("fun_100011");
        // With kind 104 the profit colours the cells: row 0 with profit -3 takes qlColorDown at
        // cell 1, and row 1 with profit 3 takes pure red at cell 3.
        presenter.onNetResponse(2, 100, 5, 16, reply("2", "-3", "1", "3"));
        assertEquals(color(R.color.qlColorDown), shown.get(0).get(1).textColor);
        assertEquals(0xFFFF0000, shown.get(1).get(3).textColor);
        assertEquals(5, shown.get(1).size());

        // Code 102 carries a text. The empty-result and empty-code texts must leave message null,
        // while any other text, such as 系统忙, is shown.
        presenter.onNetResponse(2, 102, 5, 16, "查询结果为空记录");
        presenter.onNetResponse(2, 102, 5, 16, "-410612002证券代码不能为空");
        assertEquals(null, message[0]);
        presenter.onNetResponse(2, 102, 5, 16, "系统忙");
        assertEquals("系统忙", message[0]);
    }
}
