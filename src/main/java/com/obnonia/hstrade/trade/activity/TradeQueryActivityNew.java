/*
 * Hosts a trade query screen with preset date ranges. initData reads the list name, function key,
 * "mingxi" and market from the Intent, looks up the query type and trade code in the config
 * manager, and picks one of three fragment classes. Non-history queries go straight into
 * fl_content. History queries hide fl_content, show a date row and a three-tab title bar, and host
 * the fragment in rl_content2. Tab clicks and picked dates update the yyyyMMdd startDate/endDate
 * pair and push it through dispatchQuery to the registered OnQueryClickListener. A DisconnectEvent
 * with certain type/code pairs closes the screen.
 */
package com.obnonia.hstrade.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.DisconnectEvent;
import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.widget.DatePickerWindow;
import com.obnonia.hstrade.common.widget.NewHScrollTitleBar;
import com.obnonia.hstrade.trade.fragment.TradeQueryFragment;
import com.obnonia.hstrade.trade.fragment.TradeQueryFragmentNew;
import com.obnonia.hstrade.trade.fragment.TradeQueryNewEntrustFragment;
import com.gallenor.base.utils.DateUtils;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：查询
 */

public class TradeQueryActivityNew extends TradeBaseActivity implements View.OnClickListener{
    private final static String TAG=TradeQueryActivityNew.class.getSimpleName();
    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.tv_title)
    TextView tv_title;
    @BindView(R2.id.ll_root)
    LinearLayout llRoot;
    @BindView(R2.id.rl_content)
    RelativeLayout content;
    private String listName;
    private String listFunc;
    private String tradeQueryType;
    private String market;
    @BindView(R2.id.title_bar)
    NewHScrollTitleBar mtitleBar;
    @BindView(R2.id.iv_changge)
    ImageView mIvChangge;
    private String detailFlag;
    private String queryType;

    private String tradeCode;
    private TradeBaseFragment fragment;
    @BindView(R2.id.tv_start)
    TextView tv_start;
    @BindView(R2.id.tv_end)
    TextView tv_end;
    @BindView(R2.id.tv_query)
    TextView tv_query;
    @BindView(R2.id.ll_date)
    LinearLayout ll_date;
    @BindView(R2.id.fl_content)
    FrameLayout mContent;
private OnQueryClickListener queryListener;
    /**
     * Compact yyyyMMdd bounds. The labels show yyyy-MM-dd, and each update re-reads the label
     * through DateUtils.formatDate so that field and label stay in step.
     */
    private String startDate;
    private String endDate;
    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_query_new;
    }

    @Override
    protected void initData() {
       if (!EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().register(this);
        }
        readIntentExtras();
        bindClickListeners();
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText(TextUtils.isEmpty(listName)?"":listName);
        // 获取到fragment需要显示的功能号
        QlMobileApp app=QlMobileApp.getInstance();

        queryType = app.configManager.getQueryType(listFunc);
        tradeCode=app.configManager.getTradeCode(listFunc);
        Bundle args = new Bundle();
        args.putString("query_type",queryType);
        args.putString("fun_id_name", listFunc);
        args.putString("trade_query_type", tradeQueryType);
        args.putString("mingxi", detailFlag);
        args.putString("market", market);
        // The title bar listener is attached only on this path, so non-history screens never react
        // to tab clicks. End becomes today and start 30 days earlier, which matches the middle tab
        // chosen below by setCurPosition(1) and selectedIndex = 1.
        if (queryType.contains("history"))
        {
            mtitleBar.setOnItemClickListener(itemClickListener);
            tv_end.setText(DateUtils.addDays(0, DateUtils.formatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyy-MM-dd")));
            endDate = DateUtils.formatDate(tv_end.getText().toString(), "yyyy-MM-dd", "yyyyMMdd");
            tv_start.setText(DateUtils.addDays(-30, endDate));
            startDate = DateUtils.formatDate(tv_start.getText().toString(), "yyyy-MM-dd", "yyyyMMdd");
            args.putString("startdate",startDate);
            args.putString("enddate",endDate);
            ll_date.setVisibility(View.VISIBLE);
            mtitleBar.setVisibility(View.VISIBLE);
            content.setVisibility(View.VISIBLE);
            mContent.setVisibility(View.GONE);
        }
       // Four trade codes (CC, WT, DRWT, ZHXX) use entrust-style fragments. Among those, the four
       // listed function keys get TradeQueryFragmentNew and the rest get
       // TradeQueryNewEntrustFragment. Any other code, null included, gets TradeQueryFragment.
       if (TextUtils.equals("CC",tradeCode)||TextUtils.equals("WT",tradeCode)||TextUtils.equals("DRWT",tradeCode)||TextUtils.equals("ZHXX",tradeCode))
        {
            if (TextUtils.equals("fun_100159", listFunc)||TextUtils.equals("fun_100204", listFunc)
                    ||TextUtils.equals("fun_100182", listFunc)||TextUtils.equals("fun_100220", listFunc))
            {

                fragment = TradeQueryFragmentNew.newInstance(args);
            }
            else {
                fragment = TradeQueryNewEntrustFragment.newInstance(args);
            }
        }
        else
        {
            fragment = TradeQueryFragment.newInstance(args);
        }
        if (queryType.contains("history"))
        {
            // Three tab titles are built, and each fragments entry is the same fragment object.
            // switchFragment therefore sees from == to and skips its transaction, so a tab click
            // changes only the date range and re-sends the query.
            List<String> tabTitle = new ArrayList<>();
            fragments = new ArrayList<>();
          for (int i=0;i<3;i++)
          {
              if (i==0)
              {
                  tabTitle.add("一周内");
                  fragments.add(fragment);
              }
              if (i==1)
              {
                  tabTitle.add("一月内");
                  fragments.add(fragment);
              }
              if (i==2)
              {
                  tabTitle.add("两月内");
                  fragments.add(fragment);
              }
          }
            mtitleBar.setTitles(tabTitle);
            // Position 1 must agree with selectedIndex's initial value. That way the highlighted
            // tab matches the fragment added below and the 30-day start set above.
            mtitleBar.setCurPosition(1);
            if (fragments.size() > 0) {
                // The fragment is added into rl_content2 rather than fl_content.
                // commitAllowingStateLoss lets the transaction run even after the activity state
                // has been saved.
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.rl_content2, fragments.get(selectedIndex));
                currentIndex = selectedIndex;
                transaction.commitAllowingStateLoss();
            }
            if (fragments.size()==1)
            {
                mtitleBar.setVisibility(View.GONE);
            }
        }
        else {
            // Non-history path: fl_content stays visible and holds the single fragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment)
                    .commit();
        }
    }
    private void readIntentExtras() {
        Intent intent=getIntent();
        listName=intent.getStringExtra("listName");
        listFunc=intent.getStringExtra("listFunc");
        tradeQueryType=intent.getStringExtra("trade_query_type");
        detailFlag = intent.getStringExtra("mingxi");
        market = intent.getStringExtra("market");
    }

    private void bindClickListeners() {
        iv_back.setOnClickListener(this);
        tv_start.setOnClickListener(this);
        tv_end.setOnClickListener(this);
        tv_query.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id=v.getId();
        if (id==R.id.iv_back)
        {
            finish();
        }
        else if(id==R.id.tv_start)
        {
            showDatePicker(tv_start.getText().toString().trim(),tv_start);
        }
        else if(id==R.id.tv_end)
        {
            showDatePicker(tv_end.getText().toString().trim(),tv_end);
        }
        else if(id==R.id.tv_query)
        {

        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this))
        {
            EventBus.getDefault().unregister(this);
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(DisconnectEvent message)
    {
        int type = message.getType();
        int code = message.getCode();
        switch (type){
            case 1:
                if ((code == 202)||(code == 205)) {
                    finish();
                }
                break;
            case 3:
                if ((code == 202) || (code == 206)) {
                    finish();
                }
                break;
        }
    }
    /**
     * Tab pages for history queries, indexed like the title bar. currentIndex is the page on
     * screen and selectedIndex is the last one tapped, starting at the middle tab.
     */
    protected List<Fragment> fragments;
    private int currentIndex = 0;
    private int selectedIndex = 1;
    /**
     * Hides the keyboard, then hides the shown fragment and shows the target in rl_content2.
     * isAdded decides whether the target must be added first, so a fragment is never added twice.
     * Nothing happens when both arguments are the same object.
     */
    private void switchFragment(Fragment from, Fragment to) {
        hideSoftInput(mContext);
        if (from != to) {
            //获取fragment事务
            FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
            //判断该fragment是否添加过
            if (!to.isAdded()) {
                transaction.hide(from).add(R.id.rl_content2, to).commit(); //隐藏正在显示的fragment，添加切换的fragment，提交事务
            } else {
                transaction.hide(from).show(to).commit(); //隐藏正在显示的fragment，显示切换的fragment，提交事务
            }
        }
    }
    private NewHScrollTitleBar.OnItemClickListener itemClickListener = new NewHScrollTitleBar.OnItemClickListener() {
        @Override
        public void onItemClick(int index) {
            // Indexes past the list are ignored. Tapping the current tab returns early, so the
            // query is not sent again.
            if (index > fragments.size() - 1) {
                return;
            }
            selectedIndex = index;
            if (selectedIndex == currentIndex) {
                return;
            }
            switchFragment(fragments.get(currentIndex), fragments.get(selectedIndex));
            currentIndex = selectedIndex;
            L.i(TAG, selectedIndex+"");
            // End is reset to today on every switch. Start is then set to 7 days before it for tab
            // 0, 60 for tab 2, and 30 for any other index, which here is tab 1.
            String endTime = DateUtils.addDays(0, DateUtils.formatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyy-MM-dd"));
            tv_end.setText(DateUtils.addDays(0, DateUtils.formatDate(DateUtils.getCurrentDate(), "yyyyMMdd", "yyyy-MM-dd")));

            if (selectedIndex == 0) {
              String   startTime = DateUtils.addDays(-7, endTime);
                tv_start.setText(startTime);
                L.i(TAG,startTime);
            } else if (selectedIndex == 2) {
               String startTime = DateUtils.addDays(-60, endTime);
                L.i(TAG,startTime);
                tv_start.setText(startTime);
            } else {
              String  startTime = DateUtils.addDays(-30, endTime);
                L.i(TAG,startTime);
                tv_start.setText(startTime);
            }
            // Both compact values are taken from the label text and sent straight to the listener.
            startDate=DateUtils.formatDate(tv_start.getText().toString(),"yyyy-MM-dd","yyyyMMdd");
            endDate=DateUtils.formatDate(tv_end.getText().toString(),"yyyy-MM-dd","yyyyMMdd");
            dispatchQuery(startDate,endDate);
        }
    };
    /**
     * Does nothing until setOnQueryClickListener has been called, so tab clicks and date picks
     * before then are dropped.
     */
    public void dispatchQuery(String startDate,String endDate){
        if (queryListener!=null){
            queryListener.onQuery(startDate,endDate);
        }
    }
/**
 * Seeds the picker from the label text by taking characters 0–3, 5–6 and 8–9. This reads both
 * yyyy-MM-dd and yyyy年MM月dd日, since each uses one-character separators, but the text needs at
 * least 10 characters. The window is dimmed while the popup is up and restored on dismiss.
 */
private void showDatePicker(final String date, final TextView textView)
{
    Calendar calendar = DateUtils.parseDate(date.substring(0, 4)+"-"+date.substring(5, 7)+"-"+date.substring(8, 10), "yyyy-MM-dd");
    int year=calendar.get(Calendar.YEAR);
    int month=calendar.get(Calendar.MONTH)+1;
    int day=calendar.get(Calendar.DAY_OF_MONTH);
    WindowManager.LayoutParams lp=getWindow().getAttributes();
    lp.alpha=0.7f;
    getWindow().setAttributes(lp);
    DatePickerWindow datePickerWindow=new DatePickerWindow(this, year, month, day, new DatePickerWindow.OnSelectDateListener() {
        @Override
        public void onSelectDate(int year, int month, int day) {
            if (textView.getId()==R.id.tv_start)
            {
                startDate=year+DateUtils.padZero(month)+DateUtils.padZero(day);
                // The branches treat d as the days from start to end. If d is 90, end is moved to
                // 60 days after the new start. If d is 0 or less, end is moved to the day after
                // it. Either way the end label and endDate are rewritten together.
                int d = DateUtils.daysBetween(endDate, startDate);
                if (d > 60) {
                    String endTimes = "";
                    endTimes = DateUtils.addDays(60, DateUtils.formatDate(startDate, "yyyyMMdd", "yyyy-MM-dd"));
                    tv_end.setText(endTimes);
                    endDate = DateUtils.formatDate(tv_end.getText().toString(), "yyyy-MM-dd", "yyyyMMdd");
                }
                if (d <= 0) {
                    String endTimes = "";
                    endTimes = DateUtils.addDays(1, DateUtils.formatDate(startDate, "yyyyMMdd", "yyyy-MM-dd"));
                    tv_end.setText(endTimes);
                    endDate = DateUtils.formatDate(tv_end.getText().toString(), "yyyy-MM-dd", "yyyyMMdd");
                }
            }
           else
            {
                endDate=year+DateUtils.padZero(month)+DateUtils.padZero(day);
                // Mirrors the start branch for a picked end: start moves to 60 days before end
                // when d exceeds 60, or to the day before end when d is 0 or less.
                int d = DateUtils.daysBetween(endDate, startDate);
                if (d > 60) {
                    String startTimes = "";
                    startTimes = DateUtils.addDays(-60, DateUtils.formatDate(endDate, "yyyyMMdd", "yyyy-MM-dd"));
                    tv_start.setText(startTimes);
                    startDate = DateUtils.formatDate(tv_start.getText().toString(), "yyyy-MM-dd", "yyyyMMdd");
                }
                if (d <= 0) {
                    String startTimes = "";
                    startTimes = DateUtils.addDays(-1, DateUtils.formatDate(endDate, "yyyyMMdd", "yyyy-MM-dd"));
                    tv_start.setText(startTimes);
                    startDate = DateUtils.formatDate(tv_start.getText().toString(), "yyyy-MM-dd", "yyyyMMdd");
                }
                L.log(TAG,endDate);
            }
            // The picked label is written after any adjustment of the other bound. The range is
            // then dispatched at once, with no query-button step.
            textView.setText(year+"-"+ DateUtils.padZero(month)+"-"+DateUtils.padZero(day));
            dispatchQuery(startDate,endDate);
        }
    });
    datePickerWindow.show(llRoot);
    datePickerWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            WindowManager.LayoutParams lp=getWindow().getAttributes();
            lp.alpha=1f;
            getWindow().setAttributes(lp);
        }
    });

}
    /**
     * Only one listener is held, and a later call replaces the earlier one.
     */
    public void setOnQueryClickListener(OnQueryClickListener listener)
    {
        this.queryListener=listener;
    }
    public interface  OnQueryClickListener{
        void onQuery(String startDate,String endDate);
    }
}
