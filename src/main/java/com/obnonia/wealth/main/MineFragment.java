/*
 * Builds the "mine" page from settings.cfg. It reads the entry count num from [setting], then each
 * entry cN as a comma-separated line whose fields give a label and a type, and adds one
 * MineItemView per entry in file order. The type, mapped through MineUtils, decides whether the
 * row opens a page, shows the version, or is the after-hours switch.
 */
package com.obnonia.wealth.main;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.feng.skin.manager.loader.SkinManager;

import com.gallenor.base.base.BaseFragment;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.STD;
import com.obnonia.wealth.R;

/**
 * "我的"页面：settings.cfg [setting] 的条目，每条一个 MineItemView；点击打开该条的页面，
 * 盘后分时一条是开关，当前版本一条在右侧显示版本号。
 */
public class MineFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.ql_fragment_mine;
    }

    @Override
    protected void initViews() {
        LinearLayout items = rootView.findViewById(R.id.ll_mine_items);
        MIniFile iniFile = new MIniFile();
        iniFile.load(iniFile.readFile(context, "settings.cfg"));
        // Entries run from c1 to c{num}; a missing or zero num gives an empty page.
        int num = iniFile.getInt("setting", "num", 0);
        for (int i = 1; i <= num; i++) {
            String line = iniFile.getString("setting", "c" + i, "");
            final SetInfo info = new SetInfo();
            info.label = STD.splitField(line, 1, ',');
            info.type = STD.getIntField(line, 2, ',');
            // The type 8 row is left out completely, with no view, when AppConfig.showPanhouFenshi
            // is false.
            if (info.type == 8 && !AppConfig.showPanhouFenshi) {
                continue;
            }
            MineItemView item = new MineItemView(context);
            item.setData(info, SkinManager.getInstance().isExternalSkin());
            final Class<?> target = MineUtils.getTargetActivity(info.type);
            // Types 8 and 7 get their special display and no click listener. Any other type
            // without a target Activity gets a row that does nothing when tapped.
            if (info.type == 8) {
                item.setIvSwithState();
            } else if (info.type == 7) {
                item.setRightLabel(getString(R.string.ql_version));
            } else if (target != null) {
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The opened page receives the row's label under the extra "label".
                        startActivity(new Intent(context, target).putExtra("label", info.label));
                    }
                });
            }
            items.addView(item);
        }
    }
}
