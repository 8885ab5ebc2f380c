/*
 * Builds a row view laid out by a TradeQueryConfigBean: a name and a label, then fieldCount - 1
 * inflated blocks, each holding two value TextViews. Every TextView is kept in one list in the
 * order it was created. setData fills that list by position, hiding a view when the config's
 * showFlags entry for that position is 0.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnonia.hstrade.trade.bean.TradeQueryConfigBean;
import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.utils.DensityUtils;
import com.gallenor.base.utils.DrawableUtils;
import com.gallenor.trade.R;

import java.util.ArrayList;
import java.util.List;

public class SingleLineHVItemNewView extends RelativeLayout {

    private List<TextView> textViews = new ArrayList<>();
    private TradeQueryConfigBean config;
    private Context context;


    /**
     * Block width is the screen minus 100dp split in 2 when fieldCount is 3, otherwise in 3.
     * Example: 1080px at density 3 with fieldCount 3 gives 390px.
     */
    public SingleLineHVItemNewView(Context context, TradeQueryConfigBean configBean) {
        super(context);
        this.config = configBean;
        this.context = context;
        int allWidth = context.getResources().getDisplayMetrics().widthPixels;
        int itemWidth = 0;
        if (configBean.fieldCount == 3)
            itemWidth = (allWidth - DensityUtils.dp2px(context, 100)) / 2;
        else
            itemWidth = (allWidth - DensityUtils.dp2px(context, 100)) / 3;
        textViews.clear();
        LayoutInflater.from(context).inflate(R.layout.ql_item_single_line_hvlist_new, this, true);
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_group);
        TextView name = (TextView) findViewById(R.id.tv_zqmc);
        TextView label = (TextView) findViewById(R.id.tv_label);
        textViews.add(name);
        textViews.add(label);
        // The list holds name, label, then tv_value and tv_value1 for each block, so 2 *
        // fieldCount views in all. For example, fieldCount 3 gives 6, and setData needs that many
        // data and showFlags entries.
        for (int i = 0; i < configBean.fieldCount - 1; i++) {
            View view = LayoutInflater.from(context).inflate(R.layout.ql_item_list_key, null, false);
            TextView tv1 = (TextView) view.findViewById(R.id.tv_value);
            TextView tv2 = (TextView) view.findViewById(R.id.tv_value1);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth, DensityUtils.dp2px(context, 50));
            ll.addView(view, params);
            textViews.add(tv1);
            textViews.add(tv2);
        }
    }


    /**
     * position advances only for non-null views, so a null view shifts the data index of the views
     * after it. A view hidden by a 0 flag still uses up its index, and only position 1 gets the
     * left drawable.
     */
    public void setData(List<StockItemData> data) {
        int position = 0;
        for (TextView textView : textViews) {
            if (textView == null) {
                continue;
            }

            String lable = data.get(position).text.trim();

            if (config.showFlags.get(position) == 0) {
                textView.setVisibility(GONE);
            } else {
                textView.setText(lable);
                textView.setTextSize(13);
                if (data.get(position).textColor != 0) {
                    textView.setTextColor(data.get(position).textColor);
                }
                if (position == 1) {
                    //设置左侧图标
                    DrawableUtils.setTextDrawable(context, textView, data.get(position).drawableResId, 0, 0, 0);
                }
            }
            position++;
        }
    }
}
