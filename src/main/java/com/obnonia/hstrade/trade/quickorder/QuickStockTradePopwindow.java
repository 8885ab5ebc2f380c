/*
 * A bottom popup with buy and sell buttons. Choosing one dismisses the popup and opens a
 * QuickStockBuySellPopwindow for trade type 301 or 302 against the same anchor. Only one order
 * popup is kept: the previous one is closed and dismissed before the new one is built. togglePopup
 * must be called first, because it stores the anchor that the order popup is later shown against.
 */
package com.obnonia.hstrade.trade.quickorder;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.utils.ToastUtils;
import com.gallenor.trade.R;

/**
 * 快捷下单（HS_QuickTradeServiceImpl.show 打开）：先选买入或卖出，再在同一位置打开该方向的
 * QuickStockBuySellPopwindow（先关掉之前打开的）。确认（键盘确定或委托键）通过核对后即下单；服务器的文字与委托结果以提示显示。
 */
public class QuickStockTradePopwindow extends PopupWindow {
    private final Context context;
    private final StockInfo stockInfo;
    /**
     * Set by togglePopup and reused by openOrder; it is null if no toggle has happened yet.
     */
    private View anchor;
    private QuickStockBuySellPopwindow orderPopwindow;

    private QuickStockTradePopwindow(Context context, StockInfo stockInfo) {
        super(LayoutInflater.from(context).inflate(R.layout.ql_popwindow_quick_trade, null, false),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.context = context;
        this.stockInfo = stockInfo;
        setOutsideTouchable(true);
        getContentView().findViewById(R.id.btn_quick_buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrder(301);
            }
        });
        getContentView().findViewById(R.id.btn_quick_sell).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrder(302);
            }
        });
    }

    /** 弹窗用 context（宿主页面）；activity 即宿主页面本身。 */
    public static QuickStockTradePopwindow newInstance(Activity activity, Context context, StockInfo stockInfo) {
        // activity is not used; only context reaches the popup.
        return new QuickStockTradePopwindow(context, stockInfo);
    }

    /** 显示在 anchor 上方；已显示时关掉。 */
    public void togglePopup(View anchor) {
        this.anchor = anchor;
        if (isShowing()) {
            dismiss();
        } else {
            // showAtLocation with Gravity.BOTTOM and zero offsets uses the anchor only to find its
            // window, so the popup sits at the bottom of that window.
            showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    private void openOrder(int tradeType) {
        // Dismisses the chooser first, so only the order popup stays on screen.
        dismiss();
        if (orderPopwindow != null) {
            // The old popup is closed and dismissed rather than reused, because each choice builds
            // a fresh instance for its own trade type.
            orderPopwindow.close();
            orderPopwindow.dismiss();
        }
        final QuickStockBuySellPopwindow popwindow = new QuickStockBuySellPopwindow(context, tradeType);
        popwindow.setListener(new QuickStockBuySellPopwindow.IQuickBuySellListener() {
            @Override
            public void onSubmit(StockInfo stockInfo, int tradeType, String price, String amount) {
                // The listener's arguments are ignored; the order goes out through
                // popwindow.sendOrder.
                popwindow.sendOrder();
            }

            @Override
            public void onError(String error) {
                // Null or empty error strings are skipped, so no blank toast appears.
                if (!TextUtils.isEmpty(error)) {
                    ToastUtils.showToast(context, error);
                }
            }
        });
        popwindow.setStock(stockInfo);
        // setStock runs before togglePopup, so the stock is in place when the popup shows.
        popwindow.togglePopup(anchor);
        orderPopwindow = popwindow;
    }

    public void hideKeyboards() {
        if (orderPopwindow != null) {
            // Does nothing before any order popup has been opened.
            orderPopwindow.hideKeyboards();
        }
    }
}
