/*
 * Support for the tender-offer pages with trade types 1573 and 1574: code checks, the two-tab
 * control, the share-type picker, input hints and a default price. Tab and picker choices go
 * through the one listener set with setListener, so it must be set before initSegmentedGroup for
 * the page to hear the first tab. INSTANCE is one shared object, so every page using it shares
 * that listener, and Companion gives static-style access to isSellType.
 */
package com.obnonia.hstrade.common.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.gallenor.trade.R;
import com.obnonia.hstrade.common.bean.SheetItem;
import com.obnonia.hstrade.common.widget.SingleChoiceIosDialog;
import com.obnonia.hstrade.trade.bean.TradeListBean;
import com.obnonia.hstrade.trade.stocktrade.guz.listener.GZYaoyueBuySellListener;

import java.util.ArrayList;
import java.util.List;

import info.hoang8f.android.segmented.SegmentedGroup;

/**
 * 要约收购（股转系统）的交易类别：1573 预受要约、1574 解除预受；要约页面的页签、股份性质、输入提示与代码检查，
 * 页面的选择经 GZYaoyueBuySellListener 告诉页面。
 */
public class YaoyueTradeUtil {
    public static final Companion Companion = new Companion();
    public static final YaoyueTradeUtil INSTANCE = new YaoyueTradeUtil();
    /** 股转系统的行情市场。 */
    private static final int NEEQ_MARKET = 20;
    private GZYaoyueBuySellListener listener;

    public static final class Companion {
        /** 预受要约与解除预受都是持有人一方（按卖出显示）。 */
        public boolean isSellType(int tradeType) {
            return tradeType == 1573 || tradeType == 1574;
        }
    }

    public void setListener(GZYaoyueBuySellListener listener) {
        this.listener = listener;
    }

    /** 持有人一方的要约按卖出的蓝色显示。 */
    public boolean isBlueTheme(int tradeType) {
        return Companion.isSellType(tradeType);
    }

    /**
     * 0：不是六位代码，不理会；1：股转系统的证券（行情市场 20；市场未知时 4、8 开头）；2：其他市场的证券。
     */
    public int checkCode(String code, int market) {
        if (code == null || code.length() != 6) {
            return 0;
        }
        // The 4 and 8 prefix test applies only when the market is unknown: ("430001", 0) gives 1
        // and ("830001", 20) gives 1, but ("430001", 1) gives 2.
        if (market == NEEQ_MARKET || (market == 0 && (code.startsWith("4") || code.startsWith("8")))) {
            return 1;
        }
        return 2;
    }

    /** 页签：要约信息（0）、持仓（1）；选中一个告诉 onTabChanged。 */
    public void initSegmentedGroup(SegmentedGroup group, Context context, int tradeType) {
        group.removeAllViews();
        String[] titles = {"要约信息", "持仓"};
        for (int i = 0; i < titles.length; i++) {
            RadioButton button = (RadioButton) LayoutInflater.from(context).inflate(R.layout.ql_view_segmented_button, null);
            button.setText(titles[i]);
            // The button ids 0 and 1 equal the tab index that onTabChanged receives.
            button.setId(i);
            group.addView(button);
        }
        group.setTintColor(ContextCompat.getColor(context, isBlueTheme(tradeType) ? R.color.qlColorTextBlue : R.color.qlColorRedBG));
        // Attached before the first button is checked at the end of this method, so
        // onTabChanged(0) fires during this call when a listener is set.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // A negative id comes from clearing the check and is not passed on.
                if (listener != null && checkedId >= 0) {
                    listener.onTabChanged(checkedId);
                }
            }
        });
        ((RadioButton) group.getChildAt(0)).setChecked(true);
    }

    /** 股份性质的选择：选中的名称显示在 view，其代码告诉 onShareTypeSelected。 */
    public void showShareTypeDialog(final List<TradeListBean> types, Context context, final TextView view) {
        // A null or empty list returns without showing anything.
        if (types == null || types.isEmpty()) {
            return;
        }
        List<SheetItem> items = new ArrayList<>();
        for (TradeListBean type : types) {
            // Each choice carries the shown name and the value handed to onShareTypeSelected.
            items.add(new SheetItem(type.name, type.value));
        }
        SingleChoiceIosDialog dialog = new SingleChoiceIosDialog(context);
        dialog.setTitle("股份性质");
        dialog.setItems(items, new SingleChoiceIosDialog.OnSheetItemClickListener() {
            @Override
            public void onSheetItemClick(int pos, SheetItem item) {
                // The text view is updated even when no listener is set.
                view.setText(item.name);
                if (listener != null) {
                    listener.onShareTypeSelected(item.value);
                }
            }
        });
        dialog.show();
    }

    /** 可申报 / 可解除的标签与价格、数量的提示。 */
    public void initInputHints(int tradeType, TextView availableLabel, EditText price, EditText amount) {
        // Only 1574 switches to the release wording; every other type, 1573 included, gets the
        // declaration wording.
        boolean release = tradeType == 1574;
        availableLabel.setText(release ? "可解除" : "可申报");
        price.setHint(release ? "解除价格" : "申报价格");
        amount.setHint(release ? "解除数量" : "预受数量");
    }

    /** 没有要约价格时以昨收为申报价格。 */
    public void setDefaultPrice(TextView preClose, EditText price) {
        // Only a positive number is copied, so a previous-close text such as "----" or "0.00"
        // leaves the price field untouched.
        if (isValidPrice(preClose.getText().toString())) {
            price.setText(preClose.getText().toString());
        }
    }

    /** 大于 0 的数字。 */
    public boolean isValidPrice(String price) {
        if (TextUtils.isEmpty(price)) {
            return false;
        }
        try {
            // A text that is not a number, such as "----", is caught and counts as invalid.
            return Double.parseDouble(price) > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
