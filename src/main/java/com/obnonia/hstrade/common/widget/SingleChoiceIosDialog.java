/*
 * Shows a choice sheet docked at the bottom of the screen, with an optional title, a list of
 * SheetItems and a Cancel row. The content view is built in the constructor, while the Dialog is
 * created on the first show and reused after that. setTitle and setItems work on the content view,
 * so they can be called before or after show. Picking a row reports it to the listener and then
 * dismisses; Cancel only dismisses.
 */
package com.obnonia.hstrade.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pacific.adapter.Adapter;
import com.pacific.adapter.AdapterHelper;
import com.obnonia.hstrade.common.bean.SheetItem;
import com.gallenor.base.logger.QlgLog;
import com.gallenor.base.utils.DensityUtils;
import com.gallenor.trade.R;

import java.util.List;

public class SingleChoiceIosDialog {
	
	private static final String logTag = SingleChoiceIosDialog.class.getSimpleName();
	
	
	private Context context;
	
	/**
	 * Default display, used for the content's minimum width and the window width.
	 */
	private Display display;
	
	private Dialog dialog;
	
	private View contentView;
	
	private TextView titleView;
	
	private View dividerLine;
	
	private TextView cancelView;
	
	private ListView listView;
	
	private Adapter<SheetItem> adapter;
	
	/**
	 * The list last accepted by setItems; the click handler reads the chosen item from it by
	 * position.
	 */
	private List<SheetItem> items;
	
	public SingleChoiceIosDialog(Context context) {
		this.context = context;
		this.display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
				.getDefaultDisplay();
		initView();
	}
	
	/**
	 * 去掉系统Dialog默认标题的下划线
	 */
	private void removeTitleDivider() {
		// The platform's titleDivider id is found by name. When it is absent, the lookup finds no
		// view and the null check skips it, and any exception is logged rather than thrown.
		try {
			int dividerId = context.getResources().getIdentifier("titleDivider", "id", "android");
			View titleDivider = dialog.findViewById(dividerId);
			if (titleDivider != null) {
				titleDivider.setBackgroundColor(Color.TRANSPARENT);
			}
		} catch (Exception e) {
			QlgLog.error(logTag, e.toString());
		}
	}
	
	/**
	 * Runs from the constructor. It sets the content's minimum width to the display width and
	 * hides the title and divider until setTitle gets text. It returns this so calls can be
	 * chained.
	 */
	public SingleChoiceIosDialog initView() {
		
		contentView = LayoutInflater.from(context).inflate(R.layout.ql_dialog_single_choice, null);
		contentView.setMinimumWidth(display.getWidth());
		
		listView = contentView.findViewById(R.id.lv_chose);
		titleView = contentView.findViewById(R.id.tv_title);
		titleView.setVisibility(View.GONE);
		
		dividerLine = contentView.findViewById(R.id.divider_line);
		dividerLine.setVisibility(View.GONE);
		
		cancelView = contentView.findViewById(R.id.tv_cancel);
		
		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel tapped before the first show finds no dialog and does nothing.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
		return this;
	}
	
	public void show() {
		// The window is set up only when the dialog is first made; later calls just show it again.
		if (dialog == null) {
			dialog = new Dialog(context);
			dialog.setContentView(contentView);
			removeTitleDivider();
			
			Window window = dialog.getWindow();
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setBackgroundDrawableResource(android.R.color.transparent);
			
			WindowManager.LayoutParams params = window.getAttributes();
			params.x = 0;
			// With BOTTOM gravity, y lifts the sheet 20dp off the bottom edge and the width leaves
			// 20dp on each side. Example: 1080px at density 3 gives 960px wide, 60px up.
			params.y = DensityUtils.dp2px(context, 20);
			params.width = display.getWidth() - DensityUtils.dp2px(context, 40);
			window.setAttributes(params);
		}
		dialog.show();
	}
	
	/**
	 * Null or empty text leaves the title as it was, so a shown title stays visible.
	 */
	public SingleChoiceIosDialog setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleView.setVisibility(View.VISIBLE);
			dividerLine.setVisibility(View.VISIBLE);
			titleView.setText(title);
		}
		return this;
	}
	
	/**
	 * Null or empty items are ignored. In that case the previous items, adapter and click
	 * handler stay in place.
	 */
	public void setItems(List<SheetItem> itemList, final OnSheetItemClickListener clickListener) {
		if (itemList == null || itemList.size() <= 0) {
			return;
		}
		this.items = itemList;
		
		
		// Five or more items fix the list at five 40dp rows (200dp) and the rest scroll. A later
		// shorter list keeps that height, since it is not reset here.
		if (itemList.size() >= 5) {
			ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
			layoutParams.height = DensityUtils.dp2px(context, 40) * 5;
			listView.setLayoutParams(layoutParams);
		}
		
		// A new adapter is made on each call. item.colorId is read as a colour resource id for the
		// row label.
		adapter = new Adapter<SheetItem>(context, new int[]{R.layout.ql_item_simple_textview}) {
			@Override
			protected void convert(AdapterHelper helper, SheetItem item) {
				helper.setTextColor(R.id.tv_label, ContextCompat.getColor(context, item.colorId));
                helper.setText(R.id.tv_label, item.name);
            }
        };
        
        listView.setAdapter(adapter);
        adapter.replaceAll(itemList);
        
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (clickListener != null) {
                    // position indexes the items list stored above.
                    clickListener.onSheetItemClick(position, items.get(position));
                }
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }
    
    public interface OnSheetItemClickListener {
        void onSheetItemClick(int pos, SheetItem item);
    }
    
}
