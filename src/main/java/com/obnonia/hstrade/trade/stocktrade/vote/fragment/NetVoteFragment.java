/*
 * Network-vote list page: newInstance stores the trade type, list id and a fixed searchNuM of 2 in
 * the fragment arguments, and the base list uses the default query fields. When the user picks
 * stock items, they are turned into a VoteBean and passed as the "voteBean" extra to
 * NetVoteOperateActivity.
 */
package com.obnonia.hstrade.trade.stocktrade.vote.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.obnonia.hstrade.common.utils.HVSItemData;
import com.obnonia.hstrade.trade.rzrqtrade.bean.VoteBean;
import com.obnonia.hstrade.trade.stocktrade.common.fragment.StockListBaseFragment;
import com.obnonia.hstrade.trade.stocktrade.vote.activity.NetVoteOperateActivity;
import com.gallenor.base.bean.StockItemData;

import java.util.List;

/**
 *@note 描述:网络投票页面
 *
 *
 */
public class NetVoteFragment  extends StockListBaseFragment {

    public static NetVoteFragment newInstance(int tradeType,int list_id){
        NetVoteFragment fragment = new NetVoteFragment();

        Bundle args = new Bundle();
        args.putInt("trade_type", tradeType);
        args.putInt("list_id", list_id);
        // Every instance gets 2 here, whatever the caller passes; the key's odd spelling must
        // match the code that reads it.
        args.putInt("searchNuM", 2);


        fragment.setArguments(args);

        return fragment;
    }
    @Override
    protected void setupQueryField() {
        queryFields = defaultQueryFields;
    }

    @Override
    protected void initPresenter() {

    }

    @Override
    protected void onStockItemsSelected(List<StockItemData> stocks, int position) {
        openOperateActivity(stocks);
    }

    /****
     * 打开投票操作页面
     */
    private void openOperateActivity(List<StockItemData> stocks){
        // The chosen rows and the configured code list are combined into one VoteBean; the
        // position argument is ignored.
        VoteBean stock = HVSItemData.getVoteBean(stocks, queryConfig.codeList);
        Intent intent = new Intent(mContext, NetVoteOperateActivity.class);
        intent.putExtra("voteBean", stock);
        startActivity(intent);
    }
}
