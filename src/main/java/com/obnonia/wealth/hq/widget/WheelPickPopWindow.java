/*
 * A bottom popup that lists strings at a fixed height. setData fills the list and checks the
 * selected row, and show anchors the popup at the bottom of the parent's window. A tap dismisses
 * the popup first and then passes the item and its index to the listener. setData must run before
 * any tap, because the click handler reads data.
 */
package com.obnonia.wealth.hq.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.gallenor.base.utils.DensityUtils;
import com.obnonia.wealth.R;

import java.util.List;

/**
 * 底部弹出的选择列表，一次显示 visibleCount 项，点一项即选中并关闭。
 */
public class WheelPickPopWindow extends PopupWindow {
    private final ListView listView;
    private List<String> data;
    /**
     * The listener may be null, in which case a tap only closes the popup.
     */
    private OnItemSelectedListener listener;

    public interface OnItemSelectedListener {
        void onItemSelected(String item, int index);
    }

    public WheelPickPopWindow(Context context, int visibleCount) {
        super(context);
        listView = new ListView(context);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setBackgroundResource(R.color.qlColorBg);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // The height is visibleCount rows of 48 dp each; for example, 5 gives 240 dp, and longer
        // lists scroll.
        setHeight(DensityUtils.dp2px(context, 48) * visibleCount);
        // Focusable so the popup takes key events such as Back, which closes it.
        setFocusable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                if (listener != null) {
                    listener.onItemSelected(data.get(position), position);
                }
            }
        });
    }

    public void setData(List<String> data, int selected) {
        this.data = data;
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), android.R.layout.simple_list_item_single_choice, data));
        // setItemChecked marks the row's radio button, and setSelection scrolls the list so that
        // row is shown.
        listView.setItemChecked(selected, true);
        listView.setSelection(selected);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void show(View parent) {
        showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
}
