/*
 * Screen for casting one online vote. It shows the chosen motion, lets the user pick an opinion
 * from a sheet, confirms in a dialog, and submits through Trade0113Presenter. The text in
 * tvOpinion is the only selection state. confirm turns that text back into a number by its
 * position in OPINIONS, and a successful reply clears it. The presenter is created in initData and
 * used by onResume and onPause, so it is null until initData has run.
 */
package com.obnonia.hstrade.trade.stocktrade.vote.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.gallenor.trade.R;
import com.gallenor.trade.R2;
import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.common.bean.SheetItem;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.widget.SingleChoiceIosDialog;
import com.obnonia.hstrade.trade.rzrqtrade.bean.VoteBean;
import com.obnonia.hstrade.trade.stocktrade.vote.presenter.Trade0113Presenter;
import com.obnonia.hstrade.trade.stocktrade.vote.view.ITrade0113View;
import com.obnonia.hstrade.trade.view.IClickCallBack;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 网络投票：对网络投票列表选中的议案（extra "voteBean"）选表决意见（同意 1、反对 2、弃权 3），确认后申报（0113），
 * 提示合同编号。
 */
public class NetVoteOperateActivity extends TradeBaseActivity implements ITrade0113View {
    /**
     * The order here is the encoding: positions 0, 1 and 2 become vote values 1, 2 and 3 in
     * confirm. Reordering the list changes what is sent.
     */
    private static final List<String> OPINIONS = Arrays.asList("同意", "反对", "弃权");

    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_vote_stock)
    TextView tvStock;
    @BindView(R2.id.tv_vote_meeting)
    TextView tvMeeting;
    @BindView(R2.id.tv_vote_motion)
    TextView tvMotion;
    @BindView(R2.id.tv_vote_opinion)
    TextView tvOpinion;

    private VoteBean voteBean;
    private Trade0113Presenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_vote_operate;
    }

    @Override
    protected void initData() {
        // The intent must carry a VoteBean under "voteBean". If it does not, the cast yields null
        // and the next lines throw.
        voteBean = (VoteBean) getIntent().getSerializableExtra("voteBean");
        tvTitle.setText("网络投票");
        tvStock.setText("证券：" + voteBean.stockCode + " " + voteBean.stockName);
        tvMeeting.setText("股东大会：" + voteBean.meetingCode);
        tvMotion.setText("议案：" + voteBean.voteMotion);
        presenter = new Trade0113Presenter(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        presenter.stop();
    }

    @OnClick({R2.id.iv_back, R2.id.tv_vote_opinion, R2.id.btn_commit})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.tv_vote_opinion) {
            List<SheetItem> items = new ArrayList<>();
            for (String opinion : OPINIONS) {
                items.add(new SheetItem(opinion));
            }
            SingleChoiceIosDialog dialog = new SingleChoiceIosDialog(this);
            dialog.setTitle("表决意见");
            dialog.setItems(items, new SingleChoiceIosDialog.OnSheetItemClickListener() {
                @Override
                public void onSheetItemClick(int pos, SheetItem item) {
                    // Only the label is kept. pos is not stored, and confirm recovers the index
                    // from the text.
                    tvOpinion.setText(item.name);
                }
            });
            dialog.show();
        } else if (id == R.id.btn_commit) {
            confirm();
        }
    }

    private void confirm() {
        String opinion = tvOpinion.getText().toString();
        // Empty text means no opinion has been picked yet, or the last vote succeeded and the text
        // was cleared.
        if (TextUtils.isEmpty(opinion)) {
            showTipDialog(mContext, "提示", "请选择表决意见");
            return;
        }
        List<String> lines = new ArrayList<>();
        lines.add("股东账号：" + voteBean.holderAccount);
        lines.add("证券代码：" + voteBean.stockCode);
        lines.add("议案编号：" + voteBean.voteMotion);
        lines.add("表决意见：" + opinion);
        lines.add("");
        lines.add("确认投票吗？");
        DialogUtils dialog = new DialogUtils(mContext, "网络投票", "", lines, false);
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onConfirm() {
                // These fields are written only on confirm, so cancelling the dialog leaves
                // voteBean unchanged.
                voteBean.businessType = "168";
                // Example: "反对" is at index 1, so voteValue becomes "2".
                voteBean.voteValue = String.valueOf(OPINIONS.indexOf(opinion) + 1);
                voteBean.opinionName = opinion;
                // voteBean is changed in place and kept. A second vote on this screen therefore
                // resends the same account, code and motion with the new value.
                presenter.submit(voteBean);
            }
        });
        dialog.show();
    }

    @Override
    public void onVoteSuccess(String contractNo) {
        showTipDialog(mContext, "提示", "投票已申报，合同编号：" + contractNo);
        // Clearing the opinion forces a fresh choice before another submit can pass the empty
        // check.
        tvOpinion.setText("");
    }

    @Override
    public void onVoteFailed(String errorMsg) {
        // errorMsg is the text Trade0113Presenter built from a reply with code 102.
        showTipDialog(mContext, "提示", errorMsg);
    }
}
