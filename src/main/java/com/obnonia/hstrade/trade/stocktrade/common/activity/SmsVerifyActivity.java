/*
 * Runs the SMS check that activates a phone number, with two paths chosen by QlMobileApp's
 * directConnect flag. On the direct path, the two Trade_general_Presenter instances send raw keyed
 * requests: one asks for the code, the other submits it. On the other path, SmsVerifyPresenter
 * does both steps. The reply to the code request is kept in responseMap, and its key 127 value is
 * sent back on submit, so getting a code must come before submitting. On success the phone is
 * saved, RESULT_OK is set and the page closes.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.obnonia.hstrade.app.QlMobileApp;
import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.common.net.ITrade_general_View;
import com.obnonia.hstrade.common.net.Trade_general_Presenter;
import com.obnonia.hstrade.trade.stocktrade.common.presenter.SmsVerifyPresenter;
import com.obnonia.hstrade.trade.stocktrade.common.view.ISmsVerifyView;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.util.HashMap;
import java.util.List;

/**
 * 手机号码短信验证页面
 */
@Route(path = "/tradestock/smsVerifyActivity")
public class SmsVerifyActivity extends TradeBaseActivity implements ISmsVerifyView {

    @BindView(R2.id.iv_back)
    ImageView iv_back;
    @BindView(R2.id.tv_title)
    TextView tv_title;
    @BindView(R2.id.ql_activity_sms_verify_et_phone)
    EditText mEtPhone;
    @BindView(R2.id.ql_activity_sms_verify_et_sms_code)
    EditText mEtSmsCode;
    @BindView(R2.id.btn_getVerCode)
    Button mBtnVercode;


    /**
     * 短信的请求forType
     */
    private int fromPage;
    /**
     * 请求验证码的电话号码
     */
    private String phoneNumber;
    /**
     * smsPresenter serves the non-direct path; tradePresenter and verifyPresenter serve the direct
     * path, one for the code request and one for the check, and each has its own callback.
     */
    private SmsVerifyPresenter smsPresenter;
    private Trade_general_Presenter tradePresenter;

    private Trade_general_Presenter verifyPresenter;

    private TimeCount timeCount;

    /**
     * Holds the first map of the direct-path code-request reply. It stays null until that reply
     * arrives, and submitSmsCode then sends an empty string for key 127.
     */
    HashMap<Integer, String> responseMap;
    /**
     * 验证是否为手机号
     */
    private boolean isValidPhone(String number) {
        // Empty or null input is rejected before the regex runs.
        if (TextUtils.isEmpty(number)) {
            return false;
        }
        // Accepts exactly 11 digits starting with 1, for example "1" followed by ten digits;
        // spaces, a leading "+" or a country prefix fail.
        return number.matches("^(1)\\d{10}$");
    }

    @Override
    public void showPrompt(String message) {
        showTipDialog(mContext, "提示", message);
    }

    /**
     * Implements the view callback for sending the code, reading the number from the field again
     * (trimmed) rather than using phoneNumber.
     */
    @Override
    public void sendSmsCode() {
        if (QlMobileApp.getInstance().directConnect) {
            HashMap<Integer, String> dic = new HashMap<>();
            dic.put(156, mEtPhone.getText().toString().trim());
            tradePresenter.sendRequest(2, dic, 144, 48);
        } else {
            smsPresenter.getSmsCode(mEtPhone.getText().toString().trim());
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_sms_verify;
    }

    @Override
    protected void initData() {
        iv_back.setVisibility(View.VISIBLE);
        tv_title.setText("手机号码激活");
        smsPresenter = new SmsVerifyPresenter(this);
        // On success, only the first map of the reply is kept; an empty list leaves responseMap
        // unchanged. Failures only show a toast.
        tradePresenter = new Trade_general_Presenter(new ITrade_general_View() {
            @Override
            public void onSuccess(List list) {
                if (list.size() > 0) {
                    responseMap = (HashMap) list.get(0);
                }
            }

            @Override
            public void onFailure(String msg, int code, int type) {
                showToast(msg);
            }
        });
        verifyPresenter = new Trade_general_Presenter(new ITrade_general_View() {
            @Override
            public void onSuccess(List list) {
                if (list.size() > 0) {
                    // The check passes only if the value under key 559 equals this exact text; any
                    // other text, or null, counts as a wrong code. An empty list triggers neither
                    // outcome.
                    String message = (String) ((HashMap) list.get(0)).get(559);
                    if (TextUtils.equals(message, "短信验证成功")) {
                        handleVerifyResult(true);
                    } else {
                        handleVerifyResult(false);
                    }
                }

            }

            @Override
            public void onFailure(String msg, int code, int type) {
                showToast(msg);
            }
        });
        // 60 seconds in total, ticking once per second; started in requestVerifyCode.
        timeCount = new TimeCount(60000, 1000);
    }

    @OnClick(value = {R2.id.iv_back, R2.id.btn_getVerCode, R2.id.btn_commit})
    public void onClick(View v) {
        // Compares against R ids, while the binding uses R2 ids for the same views.
        int viewId = v.getId();
        if (viewId == R.id.iv_back) {
            finish();

        } else if (viewId == R.id.btn_getVerCode) {
            requestVerifyCode();
        } else if (viewId == R.id.btn_commit) {
            submitSmsCode();
        }

    }

    /**
     * 倒计时器
     */
    private class TimeCount extends CountDownTimer {

        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            mEtPhone.setEnabled(true);
            mBtnVercode.setText("重新获取");
            mBtnVercode.setEnabled(true);

            mBtnVercode.setBackground(mContext.getResources().getDrawable(R.drawable
                    .btn_red_full));
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Locks the phone field while counting, so the number cannot change between requesting
            // and submitting the code.
            mEtPhone.setEnabled(false);
            mBtnVercode.setEnabled(false);

            mBtnVercode.setBackground(mContext.getResources().getDrawable(R.drawable
                    .btn_gray_full_new));
            // Integer division: 59999 ms left shows "59秒", and the last tick before onFinish can
            // show "0秒".
            mBtnVercode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    /**
     * 发送验证码请求
     */
    public void requestVerifyCode() {
        // Stores the trimmed number in phoneNumber; the request itself goes through smsPresenter.
        phoneNumber = mEtPhone.getText().toString().trim();
        if (!isValidPhone(phoneNumber)) {
            Toast.makeText(SmsVerifyActivity.this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        // The countdown starts only after validation passes, so an invalid number never locks the
        // button.
        timeCount.start();
        // fromPage is set only here, defaulting to 20 when the extra is absent. Before a code is
        // requested it is 0, and that value would be passed to verifyPresenter.sendRequest.
        fromPage = getIntent().getIntExtra("from_which_page",20);
        smsPresenter.requestSmsCode(fromPage);

    }

    public void showToast(String message) {
        Toast.makeText(SmsVerifyActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Pauses all three presenters together, and onResume restarts them, pairing their lifecycle
     * with the activity's.
     */
    @Override
    protected void onPause() {
        super.onPause();
        smsPresenter.stop();
        tradePresenter.stop();
        verifyPresenter.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        smsPresenter.start();
        tradePresenter.start();
        verifyPresenter.start();
    }

    /**
     * 提交短信验证
     */
    private void submitSmsCode() {
        String verCode = mEtSmsCode.getText().toString().trim();
        // An empty code stops here with a toast; nothing is sent.
        if (TextUtils.isEmpty(verCode)) {
            Toast.makeText(SmsVerifyActivity.this, "请输入收到的短信验证码", Toast.LENGTH_SHORT).show();
        } else {
            if (QlMobileApp.getInstance().directConnect) {
                HashMap<Integer, String> dic = new HashMap<>();
                dic.put(156, mEtPhone.getText().toString().trim());
                // Returns the value the code request sent back under key 127, together with the
                // phone (156) and the entered code (2044).
                dic.put(127, responseMap == null ? "" : responseMap.get(127));
                dic.put(2044, verCode);
                verifyPresenter.sendRequest(fromPage, dic, 144, 49);
            } else {
                smsPresenter.verifySmsCode(verCode);
            }
        }
    }

    @Override
    public void onVerifyResult(boolean result) {
        if (result) {
            QLSpUtils.getInstance().putString("phone", mEtPhone.getText().toString());
            Toast.makeText(SmsVerifyActivity.this, "手机号码已激活", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            //短信验证码错误
            Toast.makeText(SmsVerifyActivity.this, "您输入短信验证码有误", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Handles the result of the direct path, called from verifyPresenter's success callback.
     */
    public void handleVerifyResult(boolean result) {
        if (result) {
            QLSpUtils.getInstance().putString("phone", mEtPhone.getText().toString());
            Toast.makeText(SmsVerifyActivity.this, "手机号码已激活", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            finish();
        } else {
            //短信验证码错误
            Toast.makeText(SmsVerifyActivity.this, "您输入短信验证码有误", Toast.LENGTH_SHORT).show();
        }
    }

}
