package com.gallenor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.mszq.gallenor.R;
import com.obnonia.wealth.holdingstock.QlgHoldGridFragment;
import com.obnonia.wealth.hq.activity.QLPlateDetailActivity;
import com.obnonia.wealth.hq.activity.QLRiseFallActivity;
import com.obnonia.wealth.hq.activity.QLSearchCodeActivity;
import com.obnonia.wealth.main.QLgSettingActivity;
import com.obnonia.wealth.main.QlgMineActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 启动页：列出没有其他入口的顶层页面，点击进入。Activity 另开；Fragment（主界面的标签页）显示在本页的容器中，
 * 返回键回到列表。
 */
public class MainActivity extends AppCompatActivity {
    static final Map<String, Class<?>> SCREENS = new LinkedHashMap<>();

    static {
        SCREENS.put("代码检索", QLSearchCodeActivity.class);
        SCREENS.put("沪深涨跌统计", QLRiseFallActivity.class);
        SCREENS.put("板块详情", QLPlateDetailActivity.class);
        SCREENS.put("持仓", QlgHoldGridFragment.class);
        SCREENS.put("我的", QlgMineActivity.class);
        SCREENS.put("设置", QLgSettingActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final ArrayList<String> labels = new ArrayList<>(SCREENS.keySet());
        ListView listView = (ListView) findViewById(R.id.lv_content);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
        listView.setOnItemClickListener((parent, view, position, id) -> open(SCREENS.get(labels.get(position))));
        getSupportFragmentManager().addOnBackStackChangedListener(() -> listView.setVisibility(
                getSupportFragmentManager().getBackStackEntryCount() == 0 ? View.VISIBLE : View.GONE));
    }

    private void open(Class<?> screen) {
        if (!Fragment.class.isAssignableFrom(screen)) {
            startActivity(new Intent(this, screen));
            return;
        }
        try {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, (Fragment) screen.newInstance())
                    .addToBackStack(null).commit();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
