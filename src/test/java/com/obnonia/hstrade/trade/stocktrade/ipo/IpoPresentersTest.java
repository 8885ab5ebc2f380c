package com.obnonia.hstrade.trade.stocktrade.ipo;

import static com.obnonia.hstrade.trade.login.LoginTest.waitUntil;
import static org.junit.Assert.assertEquals;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.BasePresenter;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.stocktrade.TradeScreens;
import com.obnonia.hstrade.trade.stocktrade.ipo.bean.IPOItemBean;
import com.obnonia.hstrade.trade.stocktrade.ipo.presenter.Trade035bPresenter;
import com.obnonia.hstrade.trade.stocktrade.ipo.presenter.Trade051fPresenter;
import com.obnonia.hstrade.trade.stocktrade.ipo.presenter.Trade0522Presenter;
import com.obnonia.hstrade.trade.stocktrade.ipo.presenter.Trade052fPresenter;
import com.obnonia.hstrade.trade.stocktrade.ipo.presenter.Trade062223Presenter;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade035bView;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade051fView;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade0522View;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade052fView;
import com.obnonia.hstrade.trade.stocktrade.ipo.view.ITrade062223View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The IPO presenters answer their views from the stand-in trade server's new issues and the account's quotas. */
@RunWith(RobolectricTestRunner.class)
public class IpoPresentersTest implements ITrade0522View, ITrade051fView, ITrade052fView, ITrade035bView, ITrade062223View {
    private final List<String> shown = new ArrayList<>();
    private final List<BasePresenter> started = new ArrayList<>();

    @Before
    public void login() throws Exception {
        TradeScreens.loginStock();
    }

    @After
    public void closeNets() {
        for (BasePresenter presenter : started) {
            presenter.stop();
        }
        QlMobileApp.getInstance().mTradeStockNet.close();
    }

    private void start(BasePresenter... presenters) {
        for (BasePresenter presenter : presenters) {
            presenter.start();
            started.add(presenter);
        }
    }

    private void waitFor(String line) throws Exception {
        waitUntil(() -> shown.contains(line));
    }

    @Test
    public void listsTodaysIssuesAndTotalsTheQuotasByKind() throws Exception {
        Trade0522Presenter subscribable = new Trade0522Presenter(this);
        Trade051fPresenter quotas = new Trade051fPresenter(this);
        Trade052fPresenter today = new Trade052fPresenter(this);
        start(subscribable, quotas, today);
        subscribable.requestData(0);
        waitFor("0522 732901 沪新股一,301901 深新股一,");
        quotas.requestData(0);
        // 深市主板 6000 and 创业板 4000 are both kind 2
        waitFor("051f 8000 10000 3000");
        today.requestData(100, 0);
        // tomorrow's issue and the suspended one are left out; the view gets the type it asked with
        waitFor("052f 100 732901 12.35,301901 25.60,");
    }

    @Test
    public void subscribesWithinTheQuotaListsTheAllotmentAndWithdraws() throws Exception {
        Trade035bPresenter order = new Trade035bPresenter(this);
        Trade062223Presenter list = new Trade062223Presenter(this);
        start(order, list);
        order.submitOrder(ipo("732901", "300"), 0);
        waitFor("error 申购数量须为500股的整数倍");
        order.submitOrder(ipo("732901", "8500"), 0);
        waitFor("error 申购数量超过申购额度 8000 股");
        order.submitOrder(ipo("732901", "5000"), 0);
        waitUntil(() -> shown.size() == 3 && shown.get(2).startsWith("answer 申购已受理，合同编号："));
        list.queryOrders();
        waitFor("orders 732901 5000 500 6175.00,");
        list.cancelOrders();
        waitFor("orders 732901 5000 0 0.00,");
        shown.clear();
        list.queryOrders();
        waitFor("orders ");
    }

    private static TradeStockInfo ipo(String code, String amount) {
        TradeStockInfo info = new TradeStockInfo();
        info.stockCode = code;
        info.orderState = 1;
        info.exchangeCode = "12.35";
        info.frozenQty = amount;
        return info;
    }

    @Override
    public void showSubscribeStocks(List<IPOItemBean> list) {
        StringBuilder line = new StringBuilder("0522 ");
        for (IPOItemBean item : list) {
            line.append(item.code).append(' ').append(item.name).append(',');
        }
        shown.add(line.toString());
    }

    @Override
    public void showTotals(String sum1, String sum2, String sum3) {
        shown.add("051f " + sum1 + " " + sum2 + " " + sum3);
    }

    @Override
    public void showIpoList(List<IPOItemBean> list, int type) {
        StringBuilder line = new StringBuilder("052f " + type + " ");
        for (IPOItemBean item : list) {
            line.append(item.code).append(' ').append(item.price).append(',');
        }
        shown.add(line.toString());
    }

    @Override
    public void showOrderAnswer(OrderAnserBean answer) {
        shown.add("answer " + answer.message);
    }

    @Override
    public void showError(String msg) {
        shown.add("error " + msg);
    }

    @Override
    public void showOrderList(List<IPOItemBean> list) {
        StringBuilder line = new StringBuilder("orders ");
        for (IPOItemBean item : list) {
            line.append(item.code).append(' ').append(item.quantity).append(' ').append(item.allotQty).append(' ')
                    .append(item.payAmount).append(',');
        }
        shown.add(line.toString());
    }
}
