/*
 * Hosts the login fragments in fl_content, starting with LoginForStockFragment, and turns the
 * title into a dropdown for switching between the stock and rzrq login fragments. initData sets
 * the title, binds the title and back listeners, commits the stock fragment and builds the popup
 * without showing it. A tap on tv_title toggles the popup below the title. Each entry's
 * TvLoginWaysClickListener copies its text to the title, closes the popup and swaps the fragment
 * by matching that text. The back key posts LoginEvent(0) on EventBus before finishing, while
 * tv_back finishes without posting.
 */
package com.obnonia.hstrade.trade.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;

import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.trade.login.LoginForRzrqFragment;
import com.obnonia.hstrade.trade.login.LoginForStockFragment;
import com.gallenor.base.resp.LoginEvent;
import com.gallenor.base.utils.DensityUtils;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LoginBaseActivity extends TradeBaseActivity implements View.OnClickListener {
    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_back)
    TextView tvBack;

    private PopupWindow popupWindow = null;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_login_forall;
    }

    @Override
    protected void initData() {

        initTitle();

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.fl_content, new LoginForStockFragment());
        fragmentTransaction.commit();

        // Builds the popup only; it first appears when the title is tapped.
        showLoginWaysPopup();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Posted after super.onBackPressed so EventBus subscribers learn the screen was left with
        // the back key; finish is then called explicitly as well.
        EventBus.getDefault().post(new LoginEvent(0));
        finish();
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.tv_title) {
            // Each title tap toggles the popup, shown 20 pixels below the title; if it was never
            // built, the tap does nothing.
            if (popupWindow != null && !popupWindow.isShowing()) {
                popupWindow.showAsDropDown(tvTitle, 0, 20);
            } else if (popupWindow != null) {
                popupWindow.dismiss();
            }
        } else if (id == R.id.tv_back) {
            finish();
        }

    }

    private void initTitle() {
        tvTitle.setText("期权交易登录");

        bindClickListeners();
    }

    private void bindClickListeners() {
        tvTitle.setOnClickListener(this);
        tvBack.setOnClickListener(this);
    }

    private class TvLoginWaysClickListener implements View.OnClickListener {

        private String text;

        /**
         * The text is both the title shown after selection and the key that chooses the fragment.
         */
        public TvLoginWaysClickListener(String text){
            this.text = text;
        }

        @Override
        public void onClick(View view) {
            tvTitle.setText(text);

            if(popupWindow != null) {
                popupWindow.dismiss();
            }

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // Chosen by substring of the entry text; text matching neither leaves the transaction
            // empty and the current fragment stays.
            if(text.contains("股票")){
                fragmentTransaction.replace(R.id.fl_content, new LoginForStockFragment());
            }else if(text.contains("信用")){
                fragmentTransaction.replace(R.id.fl_content, new LoginForRzrqFragment());
            }
            fragmentTransaction.commit();

        }

    }

    private void showLoginWaysPopup() {
        List<String> textList = new ArrayList<>();
        textList.add("股票交易登录");
        textList.add("信用交易登录");

        // Any popup still showing is dismissed before the field is replaced, so the old one is not
        // left on screen.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setBackgroundResource(R.drawable.bg_popwindow);

        int index = 0;

        for (String text : textList) {
            TextView textView = new TextView(mContext);
            textView.setPadding(20, 20, 20, 20);
            textView.setGravity(Gravity.CENTER);
            textView.setText(text);
            textView.setTextSize(20);
            textView.setTextColor(getResources().getColor(android.R.color.white));
            textView.setBackgroundResource(R.color.qlColorRedBG);
            textView.setOnClickListener(new TvLoginWaysClickListener(text));
            linearLayout.addView(textView);
            // A divider goes only between entries; with two entries one line is added after index
            // 0 and none after the last.
            if(index < (textList.size() -1)) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(mContext,1));
                layoutParams.setMargins(10, 0, 10, 0);
                LinearLayout line = new LinearLayout(mContext);
                line.setLayoutParams(layoutParams);
                line.setBackgroundColor(Color.LTGRAY);
                linearLayout.addView(line);
            }
            ++index;
        }

        // Sized to wrap its content, so its width follows the longest entry.
        popupWindow = new PopupWindow(linearLayout, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // Outside touches, focus and the transparent background set below together let a tap
        // elsewhere or the back key dismiss the popup.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        // 点back键和其他地方使其消失
        popupWindow.setBackgroundDrawable(dw);

    }
}
