/*
 * Feeds an ExpandableListView with one header row per Account and, under each, plain text rows for
 * the strings in the matching childItems entry. Group rows are inflated from a layout and styled
 * by displayMode and showSelection, and position 0 is marked as the current account. Child rows
 * are built in code. Each child row carries its group position as its view tag, which the click
 * listener uses to look up the account code it logs and shows in a toast.
 */
package com.obnonia.hstrade.trade.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import cn.feng.skin.manager.loader.SkinManager;

import com.obnonia.hstrade.common.utils.L;
import com.obnonia.hstrade.trade.bean.Account;
import com.gallenor.base.utils.DensityUtils;
import com.gallenor.trade.R;

import java.util.List;

public class ELsitViewAdapter extends BaseExpandableListAdapter {
    private Context context;
    private int textColor;
    private List<List<String>> childItems;
    private List<Account> accounts;
    private boolean showSelection = false; //是否可选，默认不选择
    private int displayMode = 0; //显示模式
    /**
     * Both indices are overwritten by getChildView with whichever child was rendered last, and the
     * click listener logs those values.
     */
    private int selectedGroup;                                          //资金账号下标
    private int selectedChild;                                          //股东号下标
    /**
     * Rebuilt on every createChildView call rather than shared across rows.
     */
    AbsListView.LayoutParams itemLayoutParams;

    public ELsitViewAdapter(Context context, List<Account> accounts, List<List<String>> childItems, boolean showSelection, int displayMode) {

        this.context = context;
        this.accounts = accounts;
        this.childItems = childItems;
        this.showSelection = showSelection;
        this.displayMode = displayMode;
        // Text colour is read once from the current skin; group rows that are not highlighted use
        // it.
        this.textColor = SkinManager.getInstance().getColor(R.color.qlColorTextmain);

    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return childItems.get(groupPosition).get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The id is only the child index, so ids repeat across groups; hasStableIds returns false
        // to match.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        selectedGroup = groupPosition;
        selectedChild = childPosition;
        View child = createChildView(childItems.get(groupPosition).get(childPosition));
        // The click listener casts this tag back to Integer to index accounts, so it must be set
        // on every child view it returns.
        child.setTag(groupPosition);
        return child;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // childItems runs parallel to accounts, with entry i holding the rows of account i; a null
        // list, an empty list or a null entry gives zero children.
        return childItems == null || childItems.size() == 0 || childItems.get(groupPosition) == null ? 0 : childItems.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return accounts.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return accounts == null ? 0 : accounts.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A fresh layout is inflated on every call; convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.ql_item_elv_group, null);
        TextView textView = (TextView) convertView.findViewById(R.id.tv_user);
        TextView tv_state = (TextView) convertView.findViewById(R.id.tv_state);
        // Modes 0 and 1 apply identical styling; any other displayMode keeps the layout's own icon
        // and colour.
        if (displayMode == 0) {
            if (showSelection) {
                // With selection on, only group 0 gets the selected icon, red text and the
                // current-account label; every other group gets the normal icon, the skin colour
                // and an empty label.
                textView.setCompoundDrawablesWithIntrinsicBounds(groupPosition == 0 ? R.mipmap.account_select : R.mipmap.account_normal, 0, 0, 0);

                textView.setTextColor(groupPosition == 0 ?Color.RED: textColor);
                tv_state.setText(groupPosition == 0 ? "当前账号" : "");
            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.account_normal, 0, 0, 0);

            }
        } else if (displayMode == 1) {
            if (showSelection) {
                textView.setCompoundDrawablesWithIntrinsicBounds(groupPosition == 0 ? R.mipmap.account_select : R.mipmap.account_normal, 0, 0, 0);
                textView.setTextColor(groupPosition == 0 ?Color.RED: textColor);
                tv_state.setText(groupPosition == 0 ? "当前账号" : "");

            } else {
                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.account_normal, 0, 0, 0);

            }
        }
        // The header text is the account code whatever the mode.
        textView.setText(accounts.get(groupPosition).accountCode);
        notifyDataSetChanged();
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @SuppressLint("ResourceAsColor")
    public TextView createChildView(String content) {
        // Each row is 50dp tall, converted to pixels for the device density, with 40dp of left
        // padding so it sits indented under its group.
        itemLayoutParams = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50.0F));
        TextView textView = new TextView(context);
        textView.setLayoutParams(itemLayoutParams);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        textView.setTextColor(context.getResources().getColor(R.color.qlColorTradeGrayBG));
        textView.setPadding(DensityUtils.dp2px(context, 40.0F), 0, 0, 0);
        textView.setText(content);
        // Each view gets its own listener holding this row's text, so a tap reports the string the
        // view was built with.
        textView.setOnClickListener(new txClicklistenter(content));
        return textView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Handles taps on child rows; holderCode is the row text captured when the view was created.
     */
    private class txClicklistenter implements View.OnClickListener {
        String holderCode = "";

        public txClicklistenter(String content) {
            holderCode = content;
        }

        @Override
        public void onClick(View v) {
            // The tag is the group position set in getChildView, so this picks the account that
            // owns the tapped row.
            String qzzh = accounts.get((Integer) v.getTag()).accountCode;
            L.i("股东账号", holderCode + ":" + selectedGroup + "//" +
                    selectedChild + "账户:" + qzzh);
            Toast.makeText(context, "股东账号:" + holderCode + "账户:" + qzzh,
                    Toast.LENGTH_SHORT).show();
        }
    }

}
