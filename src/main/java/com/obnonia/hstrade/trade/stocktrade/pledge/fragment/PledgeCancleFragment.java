/*
 * Lists pledge orders through StockListBaseFragment and lets the user cancel one. Selecting a row
 * shows a confirm dialog built from that row's field map; confirming hands the same map to
 * Trade0335Presenter.cancel, and onSubmit then shows a tip and reloads the list. The presenter is
 * started on resume or show and stopped on pause or hide.
 */
package com.obnonia.hstrade.trade.stocktrade.pledge.fragment;

import android.os.Bundle;
import android.util.SparseArray;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.HVSItemData;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockListBaseFragment;
import com.obnonia.hstrade.trade.stocktrade.pledge.presenter.Trade0335Presenter;
import com.obnonia.hstrade.trade.stocktrade.pledge.view.ITrade0335View;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.gallenor.base.bean.StockItemData;

import java.util.ArrayList;
import java.util.List;

/**
 * 质押撤单
 */
public class PledgeCancleFragment extends StockListBaseFragment implements ITrade0335View {

    private Trade0335Presenter cancelPresenter = null;

    @Override
    protected void setupQueryField() {
        // Uses the base class's default query fields unchanged.
        queryFields = defaultQueryFields;
    }

    @Override
    protected void initPresenter() {
        cancelPresenter = new Trade0335Presenter(this);
    }

    @Override
    protected void onStockItemsSelected(final List<StockItemData> storedStockItems, int position) {
        showCancelConfirm(storedStockItems, position);
    }

    /**
     * Builds the confirm lines from the fund account and the row's map, where keys 190 and 193
     * fill the holder-account and contract lines. The whole map is kept for the confirm button,
     * which passes it to the presenter.
     */
    private void showCancelConfirm(final List<StockItemData> storedStockItems, int position) {
        QlMobileApp app = QlMobileApp.getInstance();

        final SparseArray<String> hvsData = HVSItemData.getItemMap(app.mMdbfnew, position);
        List<String> messages = new ArrayList<>();
        messages.add("资金账号：" + app.stockAccountInfo.account.fundAccount);
        messages.add("股东账号：" + hvsData.get(190));
        messages.add("合同编号：" + hvsData.get(193));
        messages.add("");
        messages.add("确认撤单吗?");

        final DialogUtils dialog = new DialogUtils(getContext(), "委托撤单", "", messages, false);
        dialog.show();
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                cancelOrder(hvsData);
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing starts the cancel presenter and hiding stops it, matching onResume and onPause.
        if (!hidden) {
            cancelPresenter.start();
        } else {
            cancelPresenter.stop();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (cancelPresenter != null) {
            cancelPresenter.stop();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        cancelPresenter.start();
    }

    @Override
    public void onSubmit() {
        // After the cancel is sent, the "trade_query_stock" list is refreshed so it reflects the
        // change.
        showTips("委托撤单已发送");
        listManager.refresh("trade_query_stock");
    }

    public static PledgeCancleFragment newInstance(int tradeType, int listId) {
        PledgeCancleFragment fragment = new PledgeCancleFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("trade_type", tradeType);
        arguments.putInt("list_id", listId);
        fragment.setArguments(arguments);
        return fragment;
    }

    private void cancelOrder(SparseArray<String> hvsData) {
        cancelPresenter.cancel(hvsData);
    }
}
