/*
 * Builds one settings or profile row by inflating ql_item_recyclerview_mine into this vertical
 * LinearLayout and binding its children with ButterKnife. Callers fill in the label and left icon
 * through setData, the right-hand text through setRightLabel, and the message indicator through
 * setIMStatus. For the after-hours switch row, setIvSwithState hides the arrow, shows the switch
 * and loads the saved flag into switchOn. Each tap then flips that field and writes it back under
 * the same preference key that QLgSettingActivity reads.
 */
package com.obnonia.wealth.main;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.mszq.gallenor.R;
import com.gallenor.base.utils.DrawableUtils;
import com.gallenor.base.utils.QLSpUtils;

public class MineItemView extends LinearLayout {

   private Context context;

    @BindView(R.id.empty_view)
    ImageView ivMsg;
    @BindView(R.id.tv_label)
    TextView tvLabel;
    @BindView(R.id.iv_switch)
    ImageView ivSwith;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;

    /**
     * Mirrors the persisted "is_show_panhou_fenshi" flag. It stays false until setIvSwithState
     * loads it, so onclick only reflects the stored value after that call.
     */
    private boolean switchOn;

    public MineItemView(Context context) {
        super(context);
        initView(context);
    }

    public MineItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        // The layout is attached to this view with attachToRoot set to true. This must happen
        // before ButterKnife.bind, or the bound child views would not exist yet.
        LayoutInflater.from(context).inflate(R.layout.ql_item_recyclerview_mine, this, true);
        ButterKnife.bind(this);
    }

    /**
     * 设置基本的值label和icon
     * @param info
     * @param isExternalSkin
     */
    public void setData(SetInfo info, boolean isExternalSkin){
        tvLabel.setText(info.label);
        setLabelIcon(com.obnonia.wealth.main.MineUtils.getIconRes(info.type, isExternalSkin));
    }

    public void setIMStatus(boolean isConnected){
        ivMsg.setVisibility(isConnected? VISIBLE: GONE);
    }

    public void setIvSwithState(){
        ivArrow.setVisibility(GONE);
        ivSwith.setVisibility(VISIBLE);

        // The default is true when the key was never written, which matches the default
        // QLgSettingActivity uses for the same key.
        switchOn = QLSpUtils.getInstance().getBoolean("is_show_panhou_fenshi", true);
        if (switchOn)
            ivSwith.setImageResource(R.mipmap.rbtn_on);
        else
            ivSwith.setImageResource(R.mipmap.rbtn_off);
    }

    /**
     * 点击是否盘后分时
     * @param view
     */
    @OnClick(R.id.iv_switch)
    public void onclick(View view){
        if (switchOn){
            switchOn = false;
            ivSwith.setImageResource(R.mipmap.rbtn_off);
        }else {
            switchOn = true;
            ivSwith.setImageResource(R.mipmap.rbtn_on);
        }
        // The flag is saved after every toggle, so any other screen that reads this key sees the
        // new value.
        QLSpUtils.getInstance().putBoolean("is_show_panhou_fenshi", switchOn);
    }

    public void setRightLabel(String content){
        // A null or empty string hides the text view and sets empty text instead of null.
        tvInfo.setVisibility(TextUtils.isEmpty(content)? GONE: VISIBLE);
        tvInfo.setText(TextUtils.isEmpty(content)?"":content);
    }
    public void setRightLabel(String content, int color){
        setRightLabel(content);
        // color is a resource id that getResources resolves, not a packed ARGB value.
        tvInfo.setTextColor(getResources().getColor(color));
    }

    public void setLabelIcon(int idRes){
        DrawableUtils.setTextDrawable(context, tvLabel, idRes,0,0,0);
    }


}
