/*
 * Trade0113Presenter calls exactly one of these for each matching reply with code 100 or 102.
 */
package com.obnonia.hstrade.trade.stocktrade.vote.view;

/**
 * 网络投票与密码服务的申报（0113）：成功时的合同编号，或出错文字。
 */
public interface ITrade0113View {
    void onVoteSuccess(String contractNo);

    void onVoteFailed(String errorMsg);
}
