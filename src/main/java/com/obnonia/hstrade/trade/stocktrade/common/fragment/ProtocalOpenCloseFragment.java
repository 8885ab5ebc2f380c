/*
 * Lists the electronic agreements configured for the trade type and lets the user sign them.
 * initData reads the list from configManager, shows the titles and registers on EventBus. The sign
 * button opens EectronicContractActivity with the list as JSON. When that activity posts
 * WebviewFinshedEvent for type 506, the text switches to "signed". The view unregisters in
 * onDestroyView.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallenor.trade.R;
import com.gallenor.trade.R2;
import com.google.gson.Gson;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.trade.stocktrade.common.activity.EectronicContractActivity;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProtocalBean;
import com.obnonia.hstrade.trade.stocktrade.common.event.WebviewFinshedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 电子协议签订：列出业务类型在交易配置中要签订的协议（protocols），"签订"以电子合同页逐步阅读确认
 * （业务类型 506：网页协议后为信息确认），各步确认后显示已签订。
 */
public class ProtocalOpenCloseFragment extends TradeBaseFragment {
    @BindView(R2.id.tv_protocol_list)
    TextView tvProtocols;
    private List<ProtocalBean> protocols;

    public static ProtocalOpenCloseFragment newInstance(int tradeType) {
        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        ProtocalOpenCloseFragment fragment = new ProtocalOpenCloseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_protocal_open_close;
    }

    @Override
    protected void initData() {
        // The trade_type argument only chooses which protocols are listed; the activity is always
        // started with type 506.
        protocols = QlMobileApp.getInstance().configManager.getProtocols(getArguments().getInt("trade_type"));
        StringBuilder text = new StringBuilder("待签订的电子协议：");
        for (ProtocalBean protocol : protocols) {
            text.append("\n").append(protocol.title);
        }
        tvProtocols.setText(text);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // initData from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @OnClick(R2.id.btn_sign)
    public void onClick() {
        // Protocols are serialized with Gson so the whole list fits in one String extra.
        startActivity(new Intent(mContext, EectronicContractActivity.class).putExtra("tradeType", 506)
                .putExtra("protocallist", new Gson().toJson(protocols)));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WebviewFinshedEvent event) {
        // Only 506 matches the type sent in onClick; finished events for other signings leave the
        // text unchanged.
        if (event.tradeType == 506) {
            tvProtocols.setText("电子协议已签订");
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in initData, so the view stops getting events once its
        // TextView is gone.
        EventBus.getDefault().unregister(this);
    }
}
