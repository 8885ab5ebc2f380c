/*
 * Lets a margin-trading user fill in and submit a shareholder-meeting vote, with tabbed list
 * fragments below the form. initData reads the trade type, creates the presenters and requests
 * four key-value lists, which onTypeListLoaded turns into tabs and three choice fields. A stock
 * reaches the form from a tapped list row (ListItemClickItem) or from a search result
 * (StockChangeEvent, then a 0600 query answered in showTrade0600Info). Either way, a quote
 * subscription with request type 10 feeds the five-level view through onStockInfo. Submitting runs
 * validateAndSubmit, a confirm dialog, submitVote, then onOrderSuccess or onSubmitFailed, with the
 * shared tradeStockInfo supplying the market that selects the holder account.
 */
package com.obnonia.hstrade.trade.rzrqtrade.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.launcher.ARouter;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.bean.SheetItem;
import com.obnonia.hstrade.common.event.StockChangeEvent;
import com.obnonia.hstrade.common.utils.DialogUtils;
import com.obnonia.hstrade.common.utils.KCBTradeUtil;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.utils.TradeInfoUitls;
import com.obnonia.hstrade.common.widget.SingleChoiceIosDialog;
import com.obnonia.hstrade.common.widget.StockFiveView;
import com.obnonia.hstrade.trade.bean.OrderAnserBean;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.bean.TradeStockInfo;
import com.obnonia.hstrade.trade.event.ListItemClickItem;
import com.obnonia.hstrade.trade.event.RefreshListEvent;
import com.obnonia.hstrade.trade.fragment.QLSearchCodeFragment;
import com.obnonia.hstrade.trade.presenter.Trade0600Presenter;
import com.obnonia.hstrade.trade.rzrqtrade.bean.VoteBean;
import com.obnonia.hstrade.trade.rzrqtrade.presenter.Trade0728Presenter;
import com.obnonia.hstrade.trade.rzrqtrade.view.ITrade0728View;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.StockKeyValuePresenter;
import com.obnonia.hstrade.trade.stocktrade.common.view.IStockKeyValueView;
import com.obnonia.hstrade.trade.view.IClickCallBack;
import com.obnonia.hstrade.trade.view.ITrade0600View;
import com.gallenor.base.bean.StockInfo;
import com.gallenor.base.router.hqimpl.IHq10View;
import com.gallenor.base.router.hqimpl.QlgSdkGetHqService;
import com.gallenor.base.utils.STD;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 融资融券投票
 **/
public class RzrqVoteFragment extends TradeBaseFragment implements IStockKeyValueView, IHq10View,
        ITrade0728View,ITrade0600View{

    @BindView(R2.id.et_meetingCode)
    EditText mEtMettingCode;
    @BindView(R2.id.bt_mr_submit)
    Button mBtnCommit;
    @BindView(R2.id.segmented2)
    SegmentedGroup segmented_Group;
    @BindView(R2.id.tv_code)
    TextView mEtCode;
    @BindView(R2.id.et_voteMotion)
    EditText mEtVoteMotion;
    //行情5档报价
    @BindView(R2.id.mSectionPankouLayout)
    StockFiveView mStockFiveView;
    @BindView(R2.id.rl_code)
    LinearLayout mRlCode;
    /**
     * Name label next to the code; the confirm dialog and submitVote read its text as the stock
     * name.
     */
    @BindView(R2.id.tv_name)
    TextView mTvCodeName;
    //显示方案类型的文字
    @BindView(R2.id.tv_plan_Type)
    TextView mTvPlanType;
    //方案类型代码
    private String planTypeCode;
    //显示存在关系的文字
    @BindView(R2.id.tv_relation)
    TextView mTvRelation;
    //表决意见的文字
    @BindView(R2.id.tv_opinion)
    TextView mTvOpinion;
    //表决意见的代码
    private String opinionCode;
    /**
     * Code of the chosen relation entry, set by onTypeListLoaded or the choice dialog and sent as
     * voteBean.relationCode.
     */
    private String relationCode;
    @BindView(R2.id.sb_progress)
    ProgressBar mProgressBar;
    private QlMobileApp app;

    private StockKeyValuePresenter stockKeyValuePresenter;
    /**
     * Tab entries from the vote query key-value list: each name becomes a tab title, and each
     * value decides which query its list fragment runs.
     */
    private List<TradeListBean> queryTitles;
    /**
     * One RzrqListFragment per queryTitles entry, kept at the same index as the RadioButton whose
     * view id equals that index.
     */
    private List<Fragment> tabFragments;
    /**
     * Entries behind the three choice dialogs; while still null, before onTypeListLoaded fills
     * them, showChoiceDialog opens nothing.
     */
    private List<TradeListBean> planTypeList;
    private List<TradeListBean> relationList;
    private List<TradeListBean> opinionList;
    /**
     * Vote amount row, shown for every plan type except the text 0投票型, for which it swaps places
     * with the ll_advice opinion row.
     */
    @BindView(R2.id.ll_amount)
    LinearLayout ll_amount;
    @BindView(R2.id.et_vote_amount)
    EditText et_vote_amount;
    @BindView(R2.id.ll_advice)
    LinearLayout ll_advice;

    private QLSearchCodeFragment searchCodeFragment;
    private Trade0728Presenter votePresenter;
    private Trade0600Presenter queryPresenter;
    /**
     * Holds the code, name and market written by StockChangeEvent and read back by
     * showTrade0600Info to subscribe to quotes.
     */
    private StockInfo stockInfo;
    /**
     * Its orderState is used as the market when choosing the holder account; replaced by a tapped
     * list row or a 0600 reply.
     */
    private TradeStockInfo tradeStockInfo;

    /**
     * Read from the arguments; used to filter events, to build the search page and list fragments,
     * and to tag the refresh event.
     */
    private int tradeType;
    private final static String TAG="RzrqVoteFragment";
    private QlgSdkGetHqService hqService;

    private int selectedTab = 0;    //已经选中并显示数据的Tab
    private int clickedTab = 0;     //被点击的Tab

    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each tab RadioButton has its index as view id (see setupTabs), so the id is also the
            // position in tabFragments.
            clickedTab = v.getId();

            //同一个Tab的Button，不作处理
            if (clickedTab == selectedTab) {
                return;
            }

            // Ignores an id beyond the fragment list; for example, id 3 with three fragments gives
            // 3 + 1 > 3 and returns.
            if (clickedTab + 1 > tabFragments.size()) {
                return;
            }

            //切换Fragment
            switchFragment(tabFragments.get(selectedTab), tabFragments.get(clickedTab));

            //切换成功后，更新已切换的选中的标志
            selectedTab = clickedTab;
        }
    };


    /**
     * 显示搜索代码或者简称的界面
     */
    private void showSearchCode(String code) {
        // Uses the child fragment manager so the search page sits inside this fragment's
        // fl_content1; the back-stack entry lets Back remove it again.
        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction supportFragmentManagerTransaction = supportFragmentManager.beginTransaction();
        searchCodeFragment = QLSearchCodeFragment.newInstanceWithType(code, tradeType);
        supportFragmentManagerTransaction.add(R.id.fl_content1, searchCodeFragment).addToBackStack(QLSearchCodeFragment.class.getSimpleName());
        supportFragmentManagerTransaction.commit();
    }

    /**
     * 根据名称在planTypeList里查找对应的方案类型
     */
    private void selectPlanTypeByName(String planTypeName) {
        // An empty name leaves the current plan type and planTypeCode untouched.
        if(TextUtils.isEmpty(planTypeName)){
            return;
        }
        // Takes the first entry whose name contains the given text, so a row naming 投票型 matches an
        // entry 0投票型. Setting the text fires the plan type watcher, which swaps the opinion and
        // amount rows.
        for(TradeListBean bean:planTypeList){
            if(bean.name.contains(planTypeName)) {
                mTvPlanType.setText(bean.name);
                planTypeCode=bean.value;
                break;
            }
        }
    }

    /**
     * 校验数据符合规范后显示确认弹窗
     */
    private void validateAndSubmit() {
        // Checks run in this order and stop at the first failure with a tip. For example, code
        // 60051 passes the empty check but fails the length check of 6. Plan type, opinion,
        // relation and amount are not checked.
        if (TextUtils.isEmpty(mEtCode.getText().toString())) {
            showTip("请输入证券代码！");
            return;
        }
        if (mEtCode.getText().toString().length() != 6) {
            showTip("证券代码不正确！");
            return;
        }
        if (TextUtils.isEmpty(mEtVoteMotion.getText().toString())) {
            showTip("请输入投票议案！");
            return;
        }
        if (TextUtils.isEmpty(mEtMettingCode.getText().toString())) {
            showTip("请输入大会代码！");
            return;
        }
        showConfirmDialog();
    }

    /**
     * 清空所有所有输入框
     */
    private void clearInputs() {
        // Only the stock, motion and meeting fields are cleared; plan type, opinion, relation and
        // vote amount keep their current values.
        mEtMettingCode.setText("");
        mEtVoteMotion.setText("");
        mEtCode.setText("");
        mTvCodeName.setText("");
        //清空买卖五档报价
        mStockFiveView.clear();
    }

    /**
     * 解析交易类型
     */
    private void readArguments() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // With no key present, Bundle.getInt gives 0, and tradeType stays 0.
            tradeType = bundle.getInt("trade_type");
        }
    }

    /**
     * Builds one RadioButton and one RzrqListFragment per queryTitles entry, then puts the
     * fragment at clickedTab into rl_content.
     */
    private void setupTabs() {

        //为RadioGroup添加RadioButton
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < queryTitles.size(); i++) {
            tabTitles.add(queryTitles.get(i).name);
            RadioButton tabButton = (RadioButton) LayoutInflater.from(this.mContext).inflate(R.layout.ql_view_segmented_button, null);
            tabButton.setText(tabTitles.get(i));
            tabButton.setId(i);
            tabButton.setOnClickListener(tabClickListener);
            segmented_Group.addView(tabButton);
        }

        tabFragments = new ArrayList<>();
        for (int i = 0; i < queryTitles.size(); i++) {
            // The list fragment's query number is what STD.getIntField reads from the entry's
            // value at position 2, with '_' as separator.
            tabFragments.add(RzrqListFragment.newInstance(tradeType,STD.getIntField(queryTitles.get(i).value,2,'_')));
        }
        //设置选中
        if (clickedTab + 1 > tabFragments.size()) {
            return;
        }
        ((RadioButton) segmented_Group.getChildAt(clickedTab)).setChecked(true);

        FragmentManager supportFragmentManager = getChildFragmentManager();
        FragmentTransaction supportFragmentManagerTransaction = supportFragmentManager.beginTransaction();
        // Only the first shown tab is added here; switchFragment adds the others when they are
        // first clicked. commitAllowingStateLoss lets this run even after state has been saved.
        supportFragmentManagerTransaction.add(R.id.rl_content, tabFragments.get(clickedTab));
        supportFragmentManagerTransaction.commitAllowingStateLoss();
        selectedTab = clickedTab;
    }

    private void bindPlanTypeWatcher() {
        mTvPlanType.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Compares the shown text with the literal 0投票型, so the visible row depends on the
                // plan type name, not on planTypeCode.
                if (TextUtils.equals(mTvPlanType.getText(), "0投票型")) {
                    ll_advice.setVisibility(View.VISIBLE);
                    ll_amount.setVisibility(View.GONE);
                } else {
                    ll_advice.setVisibility(View.GONE);
                    ll_amount.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_rzrq_vote;
    }

    @Override
    protected void initData() {
        // Empty holders let StockChangeEvent write stockInfo fields, and let confirm and submit
        // read tradeStockInfo.orderState, before any data has arrived.
        stockInfo = new StockInfo();
        tradeStockInfo = new TradeStockInfo();
        app = QlMobileApp.getInstance();
        readArguments();
        bindPlanTypeWatcher();
        if(hqService==null){
            // Fetched once through ARouter and reused by both subscribe methods and by onPause.
            hqService = ARouter.getInstance().navigation(QlgSdkGetHqService.class);
        }
        //初始化presenter
        stockKeyValuePresenter = new StockKeyValuePresenter(this);
        votePresenter = new Trade0728Presenter(this);
        queryPresenter=new Trade0600Presenter(this);

        //获取头部标题参数
        stockKeyValuePresenter.loadKeyValues("titles_融资融券投票查询");
        stockKeyValuePresenter.loadKeyValues("titles_融资融券投票方案类型");
        stockKeyValuePresenter.loadKeyValues("titles_融资融券投票表决意见");
        stockKeyValuePresenter.loadKeyValues("titles_融资融券投票存在关系");
        //segmented_Group做处理
        segmented_Group.setTintColor(getResources().getColor(R.color.qlColorRedBG));

    }

    @OnClick({R2.id.tv_plan_Type, R2.id.rl_sub_code, R2.id.tv_opinion, R2.id.tv_relation, R2.id.btn_sub_mr})
    public void onClick(View view) {
        // Modes 1, 2 and 3 open the plan type, opinion and relation lists in showChoiceDialog.
        if (view.getId() == R.id.tv_plan_Type) {
            showChoiceDialog(1);
        } else if (view.getId() == R.id.rl_sub_code) {
            showSearchCode(mEtCode.getText().toString());
        } else if (view.getId() == R.id.tv_opinion) {
            showChoiceDialog(2);
        } else if (view.getId() == R.id.tv_relation) {
            showChoiceDialog(3);
        } else if (view.getId() == R.id.btn_sub_mr) {
            validateAndSubmit();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ListItemClickItem event) {
        int type=event.getTradeType();
        // Rows from list fragments of another trade type are ignored, as are rows whose data is
        // not a TradeStockInfo.
        if(tradeType==type){
            Object object=event.getData();
            if(!(object instanceof TradeStockInfo)){
                return;
            }
            TradeStockInfo item= (TradeStockInfo) object;
            // Clearing first drops the previous stock's five-level quote before the new row fills
            // the form.
            clearInputs();
            // The row's market and account replace those of a stock picked before by the search.
            tradeStockInfo = item;
            fillStockInfo(item);
            subscribeStockHq(TradeInfoUitls.getHqMarket(item.stockCode),item.stockCode);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        //解除注册
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (hqService!=null){
            hqService.setMode(10);
        }
        if (queryPresenter!=null){
            queryPresenter.stop();
        }
        votePresenter.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment stays unregistered, with its presenters stopped, until it is resumed
        // while visible.
        if(!isHidden()){
            //注册
            if(!EventBus.getDefault().isRegistered(this)){
                EventBus.getDefault().register(this);
            }
            queryPresenter.start();
            votePresenter.start();
        }
    }

    private void fillStockInfo(TradeStockInfo item) {
        mEtCode.setText(item.stockCode);
        mEtVoteMotion.setText(item.voteMotion);
        mEtMettingCode.setText(item.meetingCode);
        mTvCodeName.setText(item.price);
        selectPlanTypeByName(item.planTypeName);
    }


    public static RzrqVoteFragment newInstance(int tradeType){
        // The trade type travels in the arguments under trade_type, which readArguments reads
        // during initData.
        RzrqVoteFragment fragment=new RzrqVoteFragment();
        Bundle bundle=new Bundle();
        bundle.putInt("trade_type",tradeType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 订阅股票行情信息
     */
    private void subscribeStockHq(int market,String code){
        // Both subscribe paths set mode 10 and tag the request with 10, and onStockInfo drops
        // replies with any other request type.
        hqService.setMode(10);
        hqService.queryStock(market,code,this,10);
    }

    /**
     * 展示选项弹框
     * @param mode
     */
    private void showChoiceDialog(final int mode) {
        // An unknown mode leaves this empty list, so the size check below returns without showing
        // a dialog.
        List<TradeListBean> lists=new ArrayList<>();
        String name="";
        switch (mode){
            case 1:
                lists=planTypeList;
                name="方案类型";
                break;
            case 2:
                lists=opinionList;
                name="表决意见";
                break;
            case 3:
                lists=relationList;
                name="存在关系";
                break;
            default:
                break;
        }
        if(lists==null||lists.size()==0){
            return;
        }

        SingleChoiceIosDialog dialog=new SingleChoiceIosDialog(getContext());
        List<SheetItem> sheetItems=new ArrayList<>();
        // Sheet items are built in list order, so which in the click callback indexes the matching
        // list entry for its code.
        for(int i=0;i<lists.size();i++){
            sheetItems.add(new SheetItem(lists.get(i).name));
        }
        dialog.initView();
        dialog.setTitle(name);
        dialog.setItems(sheetItems, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int which, SheetItem item) {
                if(mode==1){
                    // Changing the plan type text also fires the watcher that swaps the opinion
                    // and amount rows.
                    mTvPlanType.setText(item.name);
                    planTypeCode=planTypeList.get(which).value;
                }else if(mode==2){
                    mTvOpinion.setText(item.name);
                    opinionCode=opinionList.get(which).value;
                }else if(mode==3){
                    mTvRelation.setText(item.name);
                    relationCode=relationList.get(which).value;
                }
            }
        });
        dialog.show();
    }

    /**
     * 提交投票
     */
    private void submitVote() {

        VoteBean voteBean=new VoteBean();
        voteBean.stockCode = mEtCode.getText().toString();
        voteBean.stockName = mTvCodeName.getText().toString();
        // The current row's or 0600 reply's orderState serves as the market. A value of 0 falls
        // back to the market derived from the six-digit code.
        voteBean.market = tradeStockInfo.orderState;
        if(voteBean.market==0){
            voteBean.market=TradeInfoUitls.getMarketType(voteBean.stockCode);
        }
        voteBean.holderAccount = app.rzrqAccountInfo.getHolderName(voteBean.market);
        voteBean.voteMotion = mEtVoteMotion.getText().toString();
        voteBean.meetingCode = mEtMettingCode.getText().toString();
        voteBean.planTypeCode = planTypeCode;
        voteBean.planTypeName = mTvPlanType.getText().toString();

        // For 0投票型 the chosen opinion code is sent as the vote value; for any other plan type the
        // typed amount is sent as text.
        if (TextUtils.equals(mTvPlanType.getText(), "0投票型")) {
            voteBean.voteValue = opinionCode;
        } else {
            voteBean.voteValue = et_vote_amount.getText().toString();
        }
        if (TextUtils.equals(mTvPlanType.getText(), "0投票型")) {
            voteBean.opinionName = mTvOpinion.getText().toString();
        }
        voteBean.relationCode = relationCode;
        voteBean.relationName = mTvRelation.getText().toString();
        votePresenter.sendVote(voteBean);
    }

    /**
     * 显示确认弹窗
     */
    private void showConfirmDialog(){
        String tradeTypeString = TradeInfoUitls.getTradeName(tradeType);
        List<String> list = new ArrayList<>();
        list.add( "资金账号：" + app.rzrqAccountInfo.account.fundAccount);
        // Uses the same market rule as submitVote, so the holder account shown matches the one
        // sent.
        list.add( "股东账号：" + app.rzrqAccountInfo.getHolderName(tradeStockInfo.orderState==0?TradeInfoUitls.getMarketType(mEtCode.getText().toString()):tradeStockInfo.orderState));
        list.add( "投票代码：" + mEtCode.getText().toString() + "(" + mTvCodeName.getText().toString() + ")");
        list.add("投票议案：" + mEtVoteMotion.getText().toString());
        list.add( "大会代码：" + mEtMettingCode.getText().toString());
        list.add( "投票类型：" + mTvPlanType.getText().toString());
        if (TextUtils.equals(mTvPlanType.getText(), "0投票型")) {
            list.add("表决意见：" + mTvOpinion.getText().toString());
        } else {
            list.add("投票数量：" + et_vote_amount.getText().toString());
        }

        list.add("存在关系：" + mTvRelation.getText().toString());
        // The empty entry separates the details from the closing question.
        list.add("");
        list.add("您是否确认以上" + tradeTypeString + "委托？");
        final DialogUtils dialog = new DialogUtils(getContext(),tradeTypeString,"",list,false);
        dialog.show();
        dialog.setClickCallBack(new IClickCallBack() {
            @Override
            public void onCancel() {
                dialog.dismiss();
            }

            @Override
            public void onConfirm() {
                //请求下单服务
                mProgressBar.setVisibility(View.VISIBLE);
                mBtnCommit.setEnabled(false);
                submitVote();
            }
        });
    }

    /**
     * 提交订单成功
     * @param bean
     */
    @Override
    public void onOrderSuccess(OrderAnserBean bean) {
        mProgressBar.setVisibility(View.GONE);
        mBtnCommit.setEnabled(true);
        showTipDialog(getContext(), "提示", "委托请求已申报");
        // After a reported order, the stock and meeting fields are emptied, and a RefreshListEvent
        // with this trade type is posted.
        clearInputs();
        //通知列表刷新
        EventBus.getDefault().post(new RefreshListEvent(tradeType));
    }

    @Override
    public void onComplete() {

    }

    /**
     * 显示信息
     * @param message
     */
    private void showTip(String message){
        showTipDialog(getContext(), "提示", message);
    }

    @Override
    public void onStockInfo(boolean isRefresh, StockInfo stockInfo) {
        // Only replies to the request type 10 used by both subscribe methods are handled.
        if(stockInfo.requestType!=10){
            return;
        }
        int priceDecimals = stockInfo.decimals;
        // Quote levels are drawn only while a code is entered, so a reply arriving after
        // clearInputs does not refill the cleared view.
        if (!TextUtils.isEmpty(mEtCode.getText().toString())) {
            KCBTradeUtil.updateFiveView(stockInfo, priceDecimals, mStockFiveView);
        }
        if (!isRefresh) {
            // A non-refresh reply replaces the stockInfo object, so later StockChangeEvent writes
            // go into this new one.
            this.stockInfo = stockInfo;
            this.refreshStockQuote();
        }
    }

    @Override
    public void showTrade0600Info(TradeStockInfo tradeStockInfo) {
        // The reply replaces tradeStockInfo, so its orderState becomes the market used by the
        // confirm dialog and submitVote.
        this.tradeStockInfo=tradeStockInfo;
        mEtCode.setText(tradeStockInfo.stockCode);
        mTvCodeName.setText(tradeStockInfo.price);
        subscribeStockHqByMarket(stockInfo.market, stockInfo.code);


    }

    private void refreshStockQuote() {

    }

    @Override
    public void showTrade0600Error(String tipMessage) {
        // A failed 0600 query is only logged; the form keeps the code and name that
        // StockChangeEvent already set.
        L.log("呵呵哒" + tipMessage);
    }

    /**
     * Hides the current tab and either adds the target to rl_content on first use or shows it
     * again, so each tab fragment is created once and kept.
     */
    private void switchFragment(Fragment from, Fragment to) {

        if (from != to) {
            FragmentManager supportFragmentManager = getChildFragmentManager();
            FragmentTransaction supportFragmentManagerTransaction = supportFragmentManager.beginTransaction();
            //判断to是否被添加到FragmentMan中，如果没有添加，则隐藏from，add to
            if (!to.isAdded()) {    // 先判断是否被add过
                supportFragmentManagerTransaction.hide(from).add(R.id.rl_content, to).commit(); //隐藏当前的fragment，add下一个
            } else {
                supportFragmentManagerTransaction.hide(from).show(to).commit();  //隐藏当前的fragment，显示下一个
            }
        }
    }

    /**
     * 按市场订阅股票行情信息
     */
    private void subscribeStockHqByMarket(byte market,String zqdm){
        hqService.setMode(10);
        hqService.queryStockByMarket(market,zqdm,this,10);
    }

    @Override
    public void onTypeListLoaded(List<TradeListBean> titles, String functionName) {
        if (TextUtils.equals(functionName, "titles_融资融券投票查询")) {
            queryTitles = titles;
            if (queryTitles.size() > 0) {
                setupTabs();
            }
        }
        if (TextUtils.equals(functionName, "titles_融资融券投票方案类型")) {

            planTypeList = titles;
            if (planTypeList.size() > 0) {
                // Setting the first plan type fires the watcher, so the opinion and amount rows
                // match it from the start.
                mTvPlanType.setText(planTypeList.get(0).name);
                planTypeCode = planTypeList.get(0).value;
            }
        }
        if (TextUtils.equals(functionName, "titles_融资融券投票表决意见")) {
            opinionList =titles;
            if (opinionList.size() > 0) {
                mTvOpinion.setText(opinionList.get(0).name);
                opinionCode = opinionList.get(0).value;
            }
        }
        if (TextUtils.equals(functionName, "titles_融资融券投票存在关系")) {
            relationList =titles;
            if (relationList.size() > 0) {
                mTvRelation.setText(relationList.get(0).name);
                relationCode = relationList.get(0).value;
            }
        }
    }

    @Override
    public void onSubmitFailed(String errorMessage) {
        // A failure also clears the stock, motion and meeting fields, so the user must enter them
        // again.
        mProgressBar.setVisibility(View.GONE);
        mBtnCommit.setEnabled(true);
        showTip(errorMessage);
        clearInputs();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(StockChangeEvent event) {
        // Changes meant for another trade type's screen are ignored.
        if (event.tradeType!= tradeType) {
            return;
        }
        L.log(TAG, " StockChangeEvent--->zqdm:" + event.stockCode + " market:" + (int) event.market + "zqmc:" + event.name);
        if (TextUtils.isEmpty(event.stockCode)) {
            return;
        }
        // A market of 0 is replaced by the quote market derived from the code, before it is sent
        // with the query and stored in stockInfo.
        if(event.market==0){
            event.market=(byte) TradeInfoUitls.getHqMarket(event.stockCode);
        }
        mEtCode.setText(event.stockCode);
        mTvCodeName.setText(event.name);
        // The query reply arrives in showTrade0600Info, which relies on the stockInfo fields set
        // just below.
        queryPresenter.query(event.stockCode, event.market, 0, "trade_query_rzrq");
        stockInfo.code = event.stockCode;
        stockInfo.name = event.name;
        stockInfo.market = event.market;
    }
}
