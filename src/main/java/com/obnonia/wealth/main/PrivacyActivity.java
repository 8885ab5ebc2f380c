/*
 * Displays one of two bundled agreement texts, chosen by the "label" extra. An empty label, or one
 * containing "隐私", loads privacy.txt. A label containing "用户" loads userAgreement.txt. The heading
 * text depends on AppConfig.brokerId.
 */
package com.obnonia.wealth.main;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.R2;
import com.obnonia.wealth.base.BaseActivity;
import com.obnonia.wealth.common.utils.FileUtils;

public class PrivacyActivity extends BaseActivity {


    @BindView(R2.id.tv_title)
    TextView tvTitle;
    @BindView(R2.id.tv_content)
    TextView tvContent;
    @BindView(R2.id.tv_privacy_title)
    TextView tvPrivacyTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_privacy;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        String label = intent.getStringExtra("label");
        String content = "";
        // A label that matches neither branch leaves the content empty, and neither title is set
        // here.
        if (TextUtils.isEmpty(label) || label.contains("隐私")) {
            tvTitle.setText("隐私协议");
            content = FileUtils.readAssetsFile(mContext, "privacy.txt");
            if (AppConfig.brokerId == 0) {
                tvPrivacyTitle.setText("云帆用户隐私政策协议");
            } else if (AppConfig.brokerId == 50) {
                tvPrivacyTitle.setText("北辰集团隐私协议");
            } else if (AppConfig.brokerId == 96) {
                tvPrivacyTitle.setText("南岳集团隐私协议");
            }
            // This is a separate if, not part of the else-if chain. brokerId 212 matches none of
            // the values above, so this line sets its only heading.
            if(AppConfig.brokerId == 212){
                tvPrivacyTitle.setText("用户隐私条款");
            }
        } else if (label.contains("用户")) {
            // Here the page title repeats the incoming label itself.
            tvTitle.setText(label);
            tvPrivacyTitle.setText("用户协议");
            if(AppConfig.brokerId == 212){
                tvPrivacyTitle.setText("星河软件产品用户服务协议");
            }
            content = FileUtils.readAssetsFile(mContext, "userAgreement.txt");
        }
        tvContent.setText(content);
    }


    @OnClick(R2.id.iv_back)
    public void clickBack() {
        finish();
    }
}
