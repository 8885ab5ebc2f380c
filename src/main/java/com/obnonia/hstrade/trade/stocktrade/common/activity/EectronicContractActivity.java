/*
 * Walks the user through a numbered sequence of agreement steps, one protocol per step, before a
 * trade of the given type may go on. initData reads the trade type and protocol text from the
 * launching intent and parses the text into protocolList. It then sets up the WebView and shows
 * step one. Each commit click advances currentStep, and after the last step the activity posts a
 * WebviewFinshedEvent carrying the trade type and closes. Steps with a URL are shown in the
 * WebView inside the scroll view; other steps show a list that Trade1425Presenter fills through
 * showConfirmContent.
 */
package com.obnonia.hstrade.trade.stocktrade.common.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.hstrade.base.TradeBaseActivity;
import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.stocktrade.common.bean.ProtocalBean;
import com.obnonia.hstrade.trade.stocktrade.common.event.WebviewFinshedEvent;
import com.obnonia.hstrade.trade.stocktrade.finance.bean.ConfirmContentBean;
import com.obnonia.hstrade.trade.stocktrade.finance.bean.FinanceBean;
import com.obnonia.hstrade.trade.stocktrade.finance.presenter.Trade1425Presenter;
import com.obnonia.hstrade.trade.stocktrade.finance.view.ITrade1425View;
import com.gallenor.trade.R;
import com.gallenor.trade.R2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：电子合同
 */

public class EectronicContractActivity extends TradeBaseActivity implements ITrade1425View {

    @BindView(R2.id.tv)
    TextView tv_title;
    @BindView(R2.id.iv_back)
    ImageView tvBack;
    @BindView(R2.id.lv_contract_confrim)
    ListView mListView;
    @BindView(R2.id.check_box)
    CheckBox mCheckBox;
    @BindView(R2.id.scrollview)
    ScrollView mSrollView;
    @BindView(R2.id.webview_contract)
    WebView mWebview;
    @BindView(R2.id.button_commit)
    Button mBtnCommit;

    private static final String TAG = "EectronicContractActivity";

    /**
     * Number of steps, equal to the size of the parsed protocolList; goToNextStep compares
     * currentStep against it to decide when to finish.
     */
    public int stepCount = 0;
    /**
     * The 1-based number of the step on screen, so its protocol is protocolList.get(currentStep -
     * 1).
     */
    private int currentStep = 1;
    private int tradeType;//业务类型
    private String protocolContent; //交易协议(通用)
    private List<ProtocalBean> protocolList; //交易协议列表
    private FinanceBean financeBean; //用于填充确认信息的数据

    private Trade1425Presenter presenter = null;

    /**
     * Ties the commit button to the checkbox, so a step can only be completed once the box has
     * been ticked.
     */
    private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            mBtnCommit.setEnabled(isChecked);
        }
    };

    /**
     * Chooses the intent key by trade type: 170, 172 and 500 read protocalListInfo, while 176, 506
     * and 174 read protocallist. Type 174 also replaces the empty FinanceBean with the extra when
     * that extra is a FinanceBean. Any other type, or a missing bundle, leaves protocolContent
     * unset before it is parsed.
     */
    private void loadProtocols() {
        protocolList = new ArrayList<>();
        financeBean = new FinanceBean();

        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            tradeType = bundle.getInt("tradeType");

            if (tradeType == 170
                    || tradeType == 172
                    || tradeType == 500) {
                protocolContent = bundle.getString("protocalListInfo");

            } else if (tradeType == 176
                    || tradeType == 506) {
                protocolContent = bundle.getString("protocallist");

            } else if (tradeType == 174) {
                protocolContent = bundle.getString("protocallist");
                Serializable object = bundle.getSerializable("FinanceBean");
                if (object instanceof FinanceBean) {
                    financeBean = (FinanceBean) object;
                }
            }
        }

        protocolList = appConfig.configManager.parseProtocolList(protocolContent);
        // With three parsed protocols stepCount is 3, and the third commit click makes currentStep
        // 4 > 3, which ends the flow.
        stepCount = (protocolList.size() > 0) ? protocolList.size() : 0;
    }

    private void initListeners() {
        mCheckBox.setOnCheckedChangeListener(checkListener);
    }

    /**
     * Returns without touching the screen when currentStep is past the list; for example, an empty
     * list at step 1 gives 0 <= 0. A step is shown in the WebView when it has a URL and its title
     * lacks 信息确认. Otherwise it is shown in the list, and only trade types 174 and 506 ask the
     * presenter for that list's content, which arrives later in showConfirmContent.
     */
    private void showCurrentStep() {
        if (protocolList.size() <= currentStep - 1) {
            return;
        }

        tv_title.setText("第" + currentStep + "步(共" + stepCount + "步)\r\n" + protocolList.get(currentStep - 1).title);

        if (!TextUtils.isEmpty(protocolList.get(currentStep - 1).url) && !protocolList.get(currentStep - 1).title.contains("信息确认")) {
            //网页类型
            mListView.setVisibility(View.GONE);
            mSrollView.setVisibility(View.VISIBLE);

            loadContractUrl(protocolList.get(currentStep - 1).url);

        } else {
            //内置类型
            mListView.setVisibility(View.VISIBLE);
            mSrollView.setVisibility(View.GONE);

            if (tradeType == 174 || tradeType == 506) {
                presenter.requestConfirmContent(financeBean);
            }
        }

        // Every new step starts unticked with commit disabled. The button is disabled explicitly
        // because setChecked(false) does not call the listener when the box is already unticked.
        mCheckBox.setChecked(false);
        mBtnCommit.setEnabled(false);
    }

    /**
     * 加载合同
     *
     * @param url 合同地址
     */
    public void loadContractUrl(String url) {
        if (url == null || url.length() <= 0) {
            return;
        }

        mWebview.loadUrl(url);
        // Scrolls back to the top so the new contract is not shown at the previous step's scroll
        // position.
        mSrollView.fullScroll(ScrollView.FOCUS_UP);
    }

    /**
     * Reset and back both close the screen without posting the finished event; only commit moves
     * through the steps.
     */
    @OnClick({R2.id.button_commit, R2.id.button_reset, R2.id.iv_back})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.button_reset) {
            finish();

        } else if (id == R.id.iv_back) {
            finish();

        } else if (id == R.id.button_commit) {
            //点击下一步完成当前步骤
            goToNextStep();
        }
    }

    @Override
    public void showConfirmContent(List<ConfirmContentBean> contentList) {
        // Each call builds a new adapter that binds each item's name into one row layout, and it
        // replaces the list's previous adapter.
        Adapter<ConfirmContentBean> adapter = new Adapter<ConfirmContentBean>(mContext,
                new int[]{R.layout.ql_item_confirm_content}) {

            @Override
            protected void convert(AdapterHelper holder, ConfirmContentBean item) {
                holder.setText(R.id.tv_list_name, item.name);
            }
        };

        mListView.setAdapter(adapter);
        adapter.addAll(contentList);
    }

    @Override
    public void showPrompt(String message) {
        showTipDialog(mContext, "提示", message);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_contract;
    }

    @Override
    protected void initData() {
        loadProtocols();
        initListeners();

        // The presenter must exist before showCurrentStep runs, because for types 174 and 506 that
        // method calls presenter.requestConfirmContent.
        presenter = new Trade1425Presenter(this);
        WebSettings settings = mWebview.getSettings();
        settings.setDefaultTextEncodingName("utf-8");
        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setSavePassword(false);
        // Clears the cache before the first load; after that, LOAD_CACHE_ELSE_NETWORK prefers
        // cached copies for later pages.
        mWebview.clearCache(true);
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        mWebview.setWebViewClient(new MyWebViewClient());

        // 控制界面内容
        tvBack.setVisibility(View.VISIBLE);

        // Runs last, after loadProtocols has filled protocolList and stepCount.
        showCurrentStep();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.stop();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        presenter.start();
    }

    /**
     * Shows a progress dialog while a page loads and dismisses it when the page finishes or fails,
     * and keeps link navigation inside this WebView.
     */
    private class MyWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            L.i(TAG, "onPageFinished--->url = " + url);
            // Clears history after each page finishes, so the WebView keeps no back stack between
            // contract pages.
            view.clearHistory();
            dismissProgressDialog();

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            L.i(TAG, "onPageStarted--->url = " + url);
            showProgressDialog(mContext, "");
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description,
                                    String failingUrl) {
            dismissProgressDialog();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            L.i(TAG, "shouldOverrideUrlLoading--->url = " + url);
            // about:blank is swallowed by returning true without loading it; every other URL is
            // loaded into this same WebView, not handed to another app.
            if (url.equalsIgnoreCase("about:blank")) {
                return true;
            }
            view.loadUrl(url);
            return true;
        }
    }


    /**
     * Increments first, then checks the bound: with stepCount 2, a commit on step 2 sets
     * currentStep to 3 > 2, so the event is posted and the screen finishes. With stepCount 0, the
     * first commit finishes at once.
     */
    private void goToNextStep() {
        currentStep++;
        if (currentStep > stepCount) {
            EventBus.getDefault().post(new WebviewFinshedEvent(tradeType));
            finish();
        } else {
            showCurrentStep();
        }
    }
}
