/*
 * Builds the settings list from the "setting" section of the settings.cfg INI file and shows it in
 * a ListView. Each entry "cN" is a comma-separated string: field 1 is the label and field 2 is the
 * integer type. The type chooses the row icon through MineUtils.getIconRes and, on tap, the screen
 * opened through MineUtils.getTargetActivity, which receives the label as an extra. Type 8, the
 * after-hours intraday row, appears only when AppConfig.showPanhouFenshi is set. It shows an
 * on/off switch tied to showFenshi and the "is_show_panhou_fenshi" preference instead of an arrow.
 */
package com.obnonia.wealth.main;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.feng.skin.manager.loader.SkinManager;

import com.mszq.gallenor.R;
import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.pacific.adapter.BaseAdapter;
import com.obnonia.wealth.base.BaseActivity;
import com.gallenor.base.utils.DrawableUtils;
import com.gallenor.base.utils.MIniFile;
import com.gallenor.base.utils.QLSpUtils;
import com.gallenor.base.utils.STD;

import java.util.ArrayList;
import java.util.List;

public class QLgSettingActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.listview)
    ListView mListview;

    private Adapter<SetInfo> settingAdapter = null;
    private List<SetInfo> settingList = new ArrayList<SetInfo>();

    private String settingsFileName = "settings.cfg";

    /**
     * Holds the switch state for the type 8 row. initView loads it, and that row's click listener
     * changes it.
     */
    private boolean showFenshi = false;

    @Override
    protected int getLayoutId() {
        return R.layout.ql_activity_settings;
    }

    @Override
    protected void initView() {
        ivBack.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.ql_setting);

        //是否显示盘后分时
        showFenshi = QLSpUtils.getInstance().getBoolean("is_show_panhou_fenshi", true);

        MIniFile iniFile = new MIniFile();
        iniFile.load(iniFile.readFile(this, settingsFileName));
        String tmpBuff;
        // num gives the number of entries. If the key is missing, the result is 0 and the list is
        // empty.
        int totalNums = iniFile.getInt("setting", "num", 0);
        SetInfo tmpInfo = null;
        for (int lp = 0; lp < totalNums; lp++) {
            tmpInfo = new SetInfo();
            // Keys are numbered from one: with num=3 the loop reads c1, c2 and c3.
            tmpBuff = iniFile.getString("setting", "c" + (lp + 1), "");
            tmpInfo.label = STD.splitField(tmpBuff, 1, ',');
            tmpInfo.type = STD.getIntField(tmpBuff, 2, ',');
            //盘后分时 需要控制
            if (tmpInfo.type == 8) {
                if (AppConfig.showPanhouFenshi){//当判断条件为真的时候：显示
                    settingList.add(tmpInfo);
                }
            } else {
                settingList.add(tmpInfo);
            }
        }
        // convert runs for every row the ListView binds, including recycled views. That is why
        // both branches set the arrow and switch visibility explicitly.
        settingAdapter = new Adapter<SetInfo>(this, new int[]{R.layout.ql_item_listview_setting}) {
            @Override
            protected void convert(AdapterHelper adapterHelper, SetInfo item) {
                TextView tv_label = (TextView) adapterHelper.getView(R.id.tv_label);
                ImageView iv_arrow = (ImageView) adapterHelper.getView(R.id.iv_arrow);
                ImageView iv_switch = (ImageView) adapterHelper.getView(R.id.iv_switch);
                tv_label.setText(item.label);
                DrawableUtils.setTextDrawable(QLgSettingActivity.this.mContext, tv_label, MineUtils.getIconRes(item.type,
                        SkinManager.getInstance().isExternalSkin()), 0, 0, 0);

                //盘后分时区分
                if(item.type == 8){
                    iv_arrow.setVisibility(View.GONE);
                    iv_switch.setVisibility(View.VISIBLE);
                    if (showFenshi)
                        iv_switch.setImageResource(R.mipmap.rbtn_on);
                    else
                        iv_switch.setImageResource(R.mipmap.rbtn_off);
                    // The listener is attached again on every bind. It flips the shared showFenshi
                    // field, updates this row's icon and saves the new value.
                    iv_switch.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (showFenshi){
                                showFenshi = false;
                                iv_switch.setImageResource(R.mipmap.rbtn_off);
                            }else {
                                showFenshi = true;
                                iv_switch.setImageResource(R.mipmap.rbtn_on);
                            }
                            QLSpUtils.getInstance().putBoolean("is_show_panhou_fenshi", showFenshi);
                        }
                    });
                }else {
                    iv_arrow.setVisibility(View.VISIBLE);
                    iv_switch.setVisibility(View.GONE);
                }
            }
        };
        mListview.setAdapter(settingAdapter);
        settingAdapter.replaceAll(settingList);
        mListview.setOnItemClickListener(itemClickListener);
    }


    /**
     * A list position maps straight into settingList because replaceAll filled the adapter from
     * the same list in the same order.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            SetInfo item = settingList.get(position);
            if (item != null) {
                //盘后分时 点击不做跳转
                if (item.type == 8) {
                    return;
                }else if (item.type == 7){
                    return;
                }
                Intent intent = new Intent(QLgSettingActivity.this, MineUtils.getTargetActivity(item.type));
                intent.putExtra("label", item.label);
                startActivity(intent);
            }
        }
    };

    @OnClick(R.id.iv_back)
    public void onClick() {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // notifyDataSetChanged rebinds the visible rows, so each icon is requested again with the
        // current SkinManager.isExternalSkin value.
        if (settingAdapter != null) {
            settingAdapter.notifyDataSetChanged();
        }
    }
}
