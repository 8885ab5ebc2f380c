/*
 * Hosts one trade query screen. initData reads the list name and function key from the launching
 * Intent, asks the app's config manager for that key's query type and trade code, and places
 * either an entrust-style fragment or a general query fragment in fl_content, with those values as
 * arguments. For query types containing "history" it also shows a start/end date row, keeps both
 * dates as yyyyMMdd strings alongside the yyyy年MM月dd日 labels, and hands them to the registered
 * OnQueryClickListener when the query button is tapped. While alive it listens on EventBus for
 * DisconnectEvent and closes on certain type/code pairs.
 */
package com.obnonia.hstrade.trade.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.DisconnectEvent;
import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.base.TradeBaseFragment;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.common.widget.DatePickerWindow;
import com.obnonia.hstrade.trade.fragment.TradeQueryFragment;
import com.obnonia.hstrade.trade.fragment.TradeQueryNewEntrustFragment;
import com.gallenor.base.utils.DateUtils;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.Calendar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 功能：查询
 */

public class TradeQueryActivity extends TradeBaseActivity implements View.OnClickListener{
    private final static String TAG=TradeQueryActivity.class.getSimpleName();
    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.tv_title)
    TextView tv_title;
    @BindView(R2.id.ll_root)
    LinearLayout llRoot;
    private String listName;
    private String listFunc;
    private String tradeQueryType;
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
/**
 * Receives the chosen date range. It is set through setOnQueryClickListener and read only when the
 * query button is tapped.
 */
private OnQueryClickListener queryListener;
    /**
     * Start and end of the range in compact yyyyMMdd form, kept in step with the labels in
     * tv_start and tv_end. onClick parses these fields, not the label text.
     */
    private String startDate;
    private String endDate;
    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_trade_query;
    }

    @Override
    protected void initData() {
       // The check keeps a repeated initData from registering twice. onDestroy undoes the
       // registration.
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
        // Only history query types get dates. The initial range goes both into the fragment
        // arguments and into startDate/endDate, so the first load and later button taps start from
        // the same values.
        if (queryType.contains("history"))
        {
            tv_start.setText(DateUtils.formatDate(DateUtils.getDate(1,"yyyyMMdd"),"yyyyMMdd","yyyy年MM月dd日"));
            tv_end.setText(DateUtils.formatDate(DateUtils.getCurrentDate(),"yyyyMMdd","yyyy年MM月dd日"));
            startDate =DateUtils.getDate(1,"yyyyMMdd");
            endDate=DateUtils.formatDate(DateUtils.getCurrentDate(),"yyyyMMdd","yyyyMMdd");
            args.putString("startdate",startDate);
            args.putString("enddate",endDate);
            ll_date.setVisibility(View.VISIBLE);
        }
       // The trade codes CC, WT and DRWT get the entrust fragment. Every other code, including
       // null (TextUtils.equals accepts null), falls through to the general query fragment.
       if (TextUtils.equals("CC",tradeCode)||TextUtils.equals("WT",tradeCode)||TextUtils.equals("DRWT",tradeCode))
        {
            fragment=TradeQueryNewEntrustFragment.newInstance(args);
        }
        else
        {
            fragment = TradeQueryFragment.newInstance(args);
        }

        // replace, not add, so fl_content holds just this one query fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment)
                .commit();

    }
    private void readIntentExtras() {
        Intent intent=getIntent();
        listName=intent.getStringExtra("listName");
        listFunc=intent.getStringExtra("listFunc");
        tradeQueryType=intent.getStringExtra("trade_query_type");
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
            // Both dates are turned into milliseconds and compared. The -1000 ms slack lets equal
            // dates pass. An end one day before the start gives e - s = -86,400,000, which shows a
            // toast and returns before the listener is called.
            long s=DateUtils.parseDate(startDate,"yyyyMMdd").getTimeInMillis();
            long e=DateUtils.parseDate(endDate,"yyyyMMdd").getTimeInMillis();
           long t= e-s;
            if (t<-1000)
            {
                Toast.makeText(this,"结束日期小于开始日期",Toast.LENGTH_LONG).show();
                return;
            }
                  queryListener.onQuery(startDate,endDate);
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
    /**
     * Runs on the main thread, so finish() is called there. Type 1 closes on code 202 or 205, and
     * type 3 closes on 202 or 206. Any other combination leaves the screen open.
     */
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
 * Opens a date picker seeded from the label's current text, which must match yyyy年MM月dd日 because
 * that is the pattern used to parse it. The window is dimmed to 0.7 alpha while the popup is up
 * and restored to 1 when it is dismissed.
 */
private void showDatePicker(final String date, final TextView textView)
{
    Calendar calendar=DateUtils.parseDate(date,"yyyy年MM月dd日");
    int year=calendar.get(Calendar.YEAR);
    // Calendar.MONTH counts from 0, so one is added to hand the picker a month in 1 to 12. The
    // month the callback returns is written back with no adjustment.
    int month=calendar.get(Calendar.MONTH)+1;
    int day=calendar.get(Calendar.DAY_OF_MONTH);
    WindowManager.LayoutParams lp=getWindow().getAttributes();
    lp.alpha=0.7f;
    getWindow().setAttributes(lp);
    DatePickerWindow datePickerWindow=new DatePickerWindow(this, year, month, day, new DatePickerWindow.OnSelectDateListener() {
        @Override
        public void onSelectDate(int year, int month, int day) {
            // The label gets the display form and a field gets the compact form, for example month
            // 3 and day 7 become 03 and 07. The field is chosen by the id of the passed TextView,
            // so any view other than tv_start updates endDate.
            textView.setText(year+"年"+ DateUtils.padZero(month)+"月"+DateUtils.padZero(day)+"日");
            if (textView.getId()==R.id.tv_start)
            {
                startDate=year+DateUtils.padZero(month)+DateUtils.padZero(day);
                L.log(TAG,startDate);
            }
           else
            {
                endDate=year+DateUtils.padZero(month)+DateUtils.padZero(day);
                L.log(TAG,endDate);
            }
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
