/*
 * Hosts the "mine" screen by placing a new MineFragment into the page's content container.
 */
package com.obnonia.wealth.main;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import butterknife.OnClick;

import com.obnonia.wealth.R;
import com.obnonia.wealth.R2;
import com.obnonia.wealth.base.BaseActivity;

public class QlgMineActivity extends BaseActivity {
    @OnClick(R2.id.fl_back)
    public void backPre() {
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_mine;
    }

    @Override
    protected void initView() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace swaps out whatever fragment the container holds and adds a fresh MineFragment
        // each time initView runs.
        fragmentTransaction.replace(R.id.fl_content, new MineFragment());
        fragmentTransaction.commit();
    }

}
