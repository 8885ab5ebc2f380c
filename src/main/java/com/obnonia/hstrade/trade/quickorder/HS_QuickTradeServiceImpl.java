/*
 * Holds the stock, activity and context passed in by a caller so that a quick-trade popup can
 * later be shown below an anchor view; it is registered with ARouter under the path in the
 * annotation. Callers must call attach before show, because showPopwindow does nothing without a
 * stock reference and reads the activity and context references without checking them. release
 * drops the context, anchor and stock references and hides the popup's keyboards, but it keeps the
 * popup itself. Every external object is held through a WeakReference, so the service alone does
 * not stop the garbage collector from reclaiming it.
 */
package com.obnonia.hstrade.trade.quickorder;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.router.QuickTradeService;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

@Route(path = "/servicetrade/quicktrade")
public class HS_QuickTradeServiceImpl implements QuickTradeService {

    private static final String TAG               = HS_QuickTradeServiceImpl.class.getSimpleName();
    private Reference<Context>   contextRef       = null;
    private Reference<View>          viewRef          = null;
    private Reference<StockInfo> stockInfoRef     = null;
    private QuickStockTradePopwindow popwindow;
    private Reference<Activity>          activityRef;

    @Override
    public void attach(Activity activity, Context context, StockInfo stockInfo) {
        // The stock reference is cleared before the null check, so attaching with a null stock
        // also discards the stock from an earlier attach, and a later show then does nothing.
        stockInfoRef = null;
        if (stockInfo != null) {
            QlgLog.debug(TAG, "stock--->" + stockInfo.toString());
            stockInfoRef = new WeakReference(stockInfo);
        }
        contextRef = new WeakReference(context);
        activityRef = new WeakReference<Activity>(activity);
    }

    @Override
    public void release() {
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;

        }

        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
        stockInfoRef = null;

        // Only the popup's keyboards are closed here; the popwindow field is not cleared, so a
        // later show replaces it with a new instance.
        if (popwindow != null) {
            popwindow.hideKeyboards();

        }
    }

    @Override
    public void init(Context context) {
        // Lets ARouter inject any annotated fields of this service; the context argument is not
        // used.
        ARouter.getInstance().inject(this);

    }

    @Override
    public void show(View anchor) {
        // The anchor is stored only weakly, and it is read back right away while the caller still
        // holds it.
        viewRef = new WeakReference(anchor);
        showPopwindow(viewRef.get());
    }

    private void showPopwindow(View anchor) {
        if (stockInfoRef != null) {
            // A new popup is built on each show, from whatever the weak references still hold at
            // this moment.
            popwindow = QuickStockTradePopwindow.newInstance(activityRef.get(),contextRef.get(), stockInfoRef.get());
            popwindow.togglePopup(anchor);
        }
    }
}
