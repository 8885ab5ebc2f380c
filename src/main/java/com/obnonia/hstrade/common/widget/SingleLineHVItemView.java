/*
 * Builds a row view for a single-line list in one of two layouts, chosen once in the constructor.
 * The view makes num TextViews in all: a name view, plus a label in the new layout, then plain
 * TextViews. The old layout places those in a row; the new one stacks them two by two into
 * columns. setData fills the views in the order they were created and can override each width from
 * widths.
 */
package com.obnonia.hstrade.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.feng.skin.manager.loader.SkinManager;

import com.gallenor.base.bean.StockItemData;
import com.gallenor.base.utils.DensityUtils;
import com.gallenor.trade.R;

import java.util.ArrayList;
import java.util.List;

public class SingleLineHVItemView extends RelativeLayout {

    private List<TextView> textViews = new ArrayList<>();

    /**
     * Pixel widths indexed like the data. The caller fills it before setData; a missing or 0 entry
     * leaves that view's width as it is.
     */
    public List<Integer> widths = new ArrayList<>();
    public boolean isNewLayout = false;

    public SingleLineHVItemView(Context context, int num) {
        this(context, num, false);
    }

    public SingleLineHVItemView(Context context, int num, boolean isNewLayout) {
        super(context);
        this.isNewLayout = isNewLayout;
        initViews(context, num);
    }


    private void initViews(Context context, int num) {

        // Row text colour taken from the current skin for qlColorTextmain.
        int textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);

        textViews.clear();

        int itemWidth = 0;
        // Example: 1080px at density 3 gives (1080 - 300) / 2 = 390 when num is 3, otherwise 260.
        if (num == 3) {
            itemWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(context, 100)) / 2;
        } else {
            itemWidth = (context.getResources().getDisplayMetrics().widthPixels - DensityUtils.dp2px(context, 100)) / 3;
        }

        if (isNewLayout) {
            LayoutInflater.from(context).inflate(R.layout.ql_item_single_line_hvlist_new, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.ql_item_single_line_hvlist_trade, this, true);
        }
        LinearLayout ll = (LinearLayout) findViewById(R.id.ll_group);
        TextView name = (TextView) findViewById(R.id.tv_zqmc);
        textViews.add(name);

        // The new layout already has name and label, so it adds num - 2 views, while the old one
        // adds num - 1; either way textViews ends with num entries.
        int count;
        if (isNewLayout) {
            TextView label = (TextView) findViewById(R.id.tv_label);
            textViews.add(label);
            count = num - 2;
        } else {
            count = num - 1;
        }

        //新布局中文本两两上下排列
        List<TextView> upperViews = new ArrayList<>();
        List<TextView> lowerViews = new ArrayList<>();
        // In the new layout, even i goes on top and odd i goes below. Example: count 5 gives
        // columns (0,1), (2,3), (4). textViews keeps creation order, so data alternates top and
        // bottom within each column.
        for (int i = 0; i < count; i++) {
            TextView commonTextView = new TextView(context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            commonTextView.setTextSize(16);
            commonTextView.setGravity(Gravity.CENTER);
            commonTextView.setTextColor(textColor);
            textViews.add(commonTextView);
            if (isNewLayout) {
                if (i % 2 == 0) {
                    upperViews.add(commonTextView);
                } else {
                    lowerViews.add(commonTextView);
                }
            } else {
                ll.addView(commonTextView, params);
            }
        }

        if (isNewLayout) {
            for (int i = 0; i < upperViews.size(); i++) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);

                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.VERTICAL);

                linearLayout.addView(upperViews.get(i), params);

                // With an odd count, the last column has only its upper view.
                if (i < lowerViews.size()) {
                    linearLayout.addView(lowerViews.get(i), params);
                }


                ll.addView(linearLayout, params);

            }
        }

    }


    /**
     * data needs an entry for every non-null view, in the order they were created. The text size
     * of 14 set here replaces the 16 set at build time.
     */
    public void setData(List<StockItemData> data) {
        int position = 0;
        for (TextView textView : textViews) {
            if (textView == null) {
                continue;
            }

            String lable = data.get(position).text.trim();

            textView.setText(lable);
            textView.setTextSize(14);
            if (data.get(position).textColor != 0) {
                textView.setTextColor(data.get(position).textColor);
            }

            if (widths.size() > position) {
                if (widths.get(position) != 0) {
                    // The override changes the existing layout params in place.
                    textView.getLayoutParams().width = widths.get(position);
                }
            }

            position++;
        }
    }
}
