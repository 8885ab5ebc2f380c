/*
 * Shows a risk-assessment questionnaire as a list, records the user's choices and submits them
 * through three presenters. Whenever the fragment becomes visible, through onResume or
 * onHiddenChanged, the presenters are started and questions are requested for tradeType.
 * onQuestionsLoaded then asks for answers with the current bean, and onBeanLoaded swaps in the
 * filled bean and redraws the list. Each answer row's click listener updates its question's
 * checkedSet and mirrors it into checkedAnswers, which checkSubmit counts before the confirm
 * dialog sends everything. initData must run before any visibility callback, since it creates the
 * bean, map, adapter and presenters those callbacks use.
 */
package com.obnonia.hstrade.trade.stocktrade.common.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.stocktrade.common.bean.FxcpBean;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.Trade0122Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.Trade0124DTPresenter;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.Trade0125Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.view.ITrade0122View;
import com.obnonia.hstrade.trade.stocktrade.common.view.ITrade0124DTView;
import com.obnonia.hstrade.trade.stocktrade.common.view.ITrade0125View;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 投资者风险测评
 */

public class FxcpSpecialFragment extends FxcpBaseFragment implements ITrade0122View, ITrade0124DTView, ITrade0125View {

    private static final String logTag = "FxcpSpecialFragment";
    @BindView(R2.id.listView)
    ListView mListView;
    /**
     * Replaced wholesale in onBeanLoaded. The adapter and click listener read this field on every
     * call, so they always see the newest bean. Its questions' checkedSet objects are the very Set
     * values stored in checkedAnswers, not copies.
     */
    private FxcpBean fxcpBean;
    // 题目序号 -> 已选答案序号
    private Map<Integer, Set<Integer>> checkedAnswers;
    private FXCPAdapter adapter;
    private Trade0124DTPresenter dtPresenter;
    private Trade0125Presenter trade0125Presenter;
    private Trade0122Presenter trade0122Presenter;
    /**
     * Read from the "tradeType" argument in initData and left at 0 when no arguments were set. It
     * is passed to every presenter request, and the value 161 makes a successful submit offer to
     * close the activity.
     */
    private int tradeType;

    @OnClick(R2.id.btn_submit)
    public void onClick() {
        checkSubmit();
    }

    /**
     * 页面显示/隐藏的时候 会调用这个方法
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Becoming visible restarts the presenters before requesting, as onResume does; hiding
        // stops them.
        if (!hidden) {// 显示
            refreshPresenters();
            dtPresenter.requestQuestions(tradeType);
        } else {
            releasePresenters();
        }
    }

    /**
     * 可见时请求题目
     */
    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is still resumed along with its host, so this check leaves the request
        // to onHiddenChanged(false).
        if (!isHidden()) {
            refreshPresenters();
            dtPresenter.requestQuestions(tradeType);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the start in onResume, so presenters are stopped whenever the fragment leaves
        // the foreground.
        releasePresenters();
    }


    @Override
    public void showMessage(String message) {
        showTip(message);
    }

    @Override
    public void onBeanLoaded(FxcpBean fxcpBean) {
        // The bean is replaced even when it has no questions, but the list is told to redraw only
        // when there is at least one.
        this.fxcpBean = fxcpBean;
        // 重新加载数据
        if (fxcpBean.questions.size() > 0) adapter.notifyDataSetChanged();
    }

    @Override
    public void onQuestionsLoaded(List<FxcpBean.Question> questions) {
        // An empty list ends the chain here, so no answer request is made. Otherwise the answers
        // are requested with the current bean.
        if (questions.size() > 0)
            trade0125Presenter.requestAnswers(fxcpBean, questions, tradeType);
    }

    @Override
    public void onSubmitResult(OrderAnserBean orderAnserBean) {
        // 提交成功
        if (orderAnserBean != null && !TextUtils.isEmpty(orderAnserBean.message)) {
            showTip(orderAnserBean.message);
        } else {
            showTip("评级成功");
        }
        // 提交风险测评后返回
        if (tradeType == 161) {
            // Only for tradeType 161: once the tip has been shown, confirming it finishes the host
            // activity, while cancelling only dismisses it.
            this.mTipDialog.setClickCallBack(new IClickCallBack() {
                @Override
                public void onCancel() {
                    FxcpSpecialFragment.this.mTipDialog.dismiss();
                }

                @Override
                public void onConfirm() {
                    getActivity().finish();
                }
            });
        }
        // 评分之后 界面刷新
        for (int i = 0; i < fxcpBean.questions.size(); i++) {
            // Clearing each checkedSet also empties the same Set objects held in checkedAnswers.
            // The map is then cleared, so checkSubmit counts from zero again.
            fxcpBean.questions.get(i).checkedSet.clear();
        }
        checkedAnswers.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {
        showProgressDialog(mContext, "");
    }

    @Override
    public void dismissLoading() {
        dismissProgressDialog();
    }


    private void checkSubmit() {

        // Counts only questions that have at least one chosen answer, because the click listener
        // drops keys whose set becomes empty. Example: with 10 questions, 10 answered keys open
        // the confirm dialog, while 9 show the reminder. With no questions the count is 0 and
        // nothing is ever submitted.
        int count = checkedAnswers.size();
        if (count >= fxcpBean.questions.size() && count != 0) {
            showSubmitDialog();
        } else {
            showTip("您还有题目没有选择");
        }
    }

    private void refreshPresenters() {
        // There are no null checks here, so initData must already have created the presenters.
        dtPresenter.start();
        trade0125Presenter.start();
        trade0122Presenter.start();
    }

    private void releasePresenters() {
        // Each stop is null-checked, so calling this before initData has created the presenters
        // does nothing.
        if (trade0122Presenter != null)
            trade0122Presenter.stop();
        if (dtPresenter != null)
            dtPresenter.stop();
        if (trade0125Presenter != null)
            trade0125Presenter.stop();
    }


    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent; the key must match the one newInstance
            // writes.
            tradeType = bundle.getInt("tradeType");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_fxcp;
    }

    @Override
    protected void initData() {
        // Arguments are read first, so tradeType is set before any presenter can be asked for
        // questions.
        readArguments();
        fxcpBean = new FxcpBean();
        checkedAnswers = new HashMap<>();
        adapter = new FXCPAdapter();
        // The adapter reads fxcpBean on every call, so a later bean replacement needs only a
        // notifyDataSetChanged.
        mListView.setAdapter(adapter);
        dtPresenter = new Trade0124DTPresenter(this);
        trade0125Presenter = new Trade0125Presenter(this);
        trade0122Presenter = new Trade0122Presenter(this);
    }

    private void showSubmitDialog() {
        final DialogUtils dialog = new DialogUtils(getContext(), "提示", "是否提交测评结果", null, false);
        dialog.show();
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                // Sends the whole bean together with checkedAnswers, which is keyed by zero-based
                // question position, plus tradeType.
                submitAnswers();
            }
        });
    }

    private void submitAnswers() {
        trade0122Presenter.submit(fxcpBean, checkedAnswers, tradeType);
    }


    /**
     * Stored on each row view through setTag, so the row's views are looked up only when the row
     * is first inflated.
     */
    private final class ViewHolder {
        public LinearLayout answerContainer;
        public TextView titleView;
    }

    private class FXCPAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null question list counts as zero rows.
            return fxcpBean.questions == null ? 0 : fxcpBean.questions.size();
        }

        @Override
        public Object getItem(int i) {
            return fxcpBean.questions.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(final int i, View convertView, final ViewGroup viewGroup) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext)
                        .inflate(R.layout.ql_item_fxcp, viewGroup, false);
                holder = new ViewHolder();
                holder.answerContainer = (LinearLayout) convertView.findViewById(R.id.ll_fund_item);
                holder.titleView = (TextView) convertView.findViewById(R.id.tv_fund_question);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // A recycled row may still hold another question's answers, so all answer views are
            // dropped. One answer view is then inflated per answer of question i, each with a
            // listener bound to (i, j).
            holder.answerContainer.removeAllViews();

            for (int j = 0; j < fxcpBean.questions.get(i).answers.size(); j++) {
                LinearLayout questionLayout = (LinearLayout) LayoutInflater.from(mContext)
                        .inflate(R.layout.ql_item_fxcp_question, viewGroup, false);
                questionLayout.setOnClickListener(new QuestItemClickLisenter(i, j));
                holder.answerContainer.addView(questionLayout);
            }

            // Titles are numbered from 1 although positions are zero-based; for example, position
            // 0 shows "1、 " before its title.
            holder.titleView.setText((i + 1) + "、 " + fxcpBean.questions.get(i).title);
            for (int j = 0; j < fxcpBean.questions.get(i).answers.size(); j++) {
                View answerView = holder.answerContainer.getChildAt(j);
                if (answerView instanceof LinearLayout) {
                    TextView textView = (TextView) answerView.findViewById(R.id.tv_fund_question_answer);
                    ImageView imageView = (ImageView) answerView.findViewById(R.id.iv_fund_question_answer);
                    textView.setText(fxcpBean.questions.get(i).answers.get(j).content);
                    String type = fxcpBean.questions.get(i).type;
                    // Type "1" questions use multi-select icons and all other types use radio
                    // icons. The checked or unchecked variant depends on whether j is in the
                    // question's checkedSet.
                    if (fxcpBean.questions.get(i).checkedSet.contains(j)) {
                        imageView.setImageResource(TextUtils.equals(type, "1") ? R.mipmap.mgkh_radio_multiple_check : R.mipmap.mgkh_radio_check);
                    } else {
                        imageView.setImageResource(TextUtils.equals(type, "1") ? R.mipmap.mgkh_radio_multiple_uncheck_unable : R.mipmap.mgkh_radio_uncheck_unable);
                    }
                }
            }
            return convertView;
        }
    }

    private class QuestItemClickLisenter implements View.OnClickListener {
        /**
         * position is the zero-based question index, and checkedId is the zero-based answer index
         * within that question.
         */
        int position;
        int checkedId;

        public QuestItemClickLisenter(int position, int checkedId) {
            this.position = position;
            this.checkedId = checkedId;
        }

        @Override
        public void onClick(View v) {
            L.log(logTag, "QuestItemClickLisenter:position:" + position + "checkedId" + checkedId);
            // 类型为 "1" 的题目可多选
            if (fxcpBean.questions.get(position).type.equals("1")) {
                if (fxcpBean.questions.get(position).checkedSet.contains(checkedId)) {
                    fxcpBean.questions.get(position).checkedSet.remove(checkedId);
                } else {
                    fxcpBean.questions.get(position).checkedSet.add(checkedId);
                }
            } else {
                fxcpBean.questions.get(position).checkedSet.clear();
                fxcpBean.questions.get(position).checkedSet.add(checkedId);
            }
            // Whether or not the key already exists, the outcome is the same: position maps to the
            // question's own checkedSet. The Integer key is unboxed for the == test, so values are
            // compared, not references.
            Set<Integer> integerSet = checkedAnswers.keySet();
            boolean isHasKV = false;
            for (Integer integer : integerSet) {
                if (integer == position) {
                    isHasKV = true;
                    checkedAnswers.remove(position);
                    checkedAnswers.put(position, fxcpBean.questions.get(position).checkedSet);
                    break;
                }
            }
            if (!isHasKV) {
                checkedAnswers.put(position, fxcpBean.questions.get(position).checkedSet);
            }
            // 多选题的答案全部取消后，这题算没答
            if (fxcpBean.questions.get(position).checkedSet.isEmpty()) {
                // Example: tapping answer 2 of multi-select question 3 twice changes its set from
                // {2} to {}, so key 3 is removed and checkSubmit treats that question as
                // unanswered.
                checkedAnswers.remove(position);
            }
            // Redraws so the icons follow the updated checkedSet.
            adapter.notifyDataSetChanged();
        }
    }

    public static FxcpSpecialFragment newInstance(int tradeType) {
        // The key written here is the one readArguments reads back in initData.
        FxcpSpecialFragment fragment = new FxcpSpecialFragment();
        Bundle args = new Bundle();
        args.putInt("tradeType", tradeType);
        fragment.setArguments(args);
        return fragment;
    }

    private void showTip(String message) {
        showTipDialog(getContext(), "提示", message);
    }
}
