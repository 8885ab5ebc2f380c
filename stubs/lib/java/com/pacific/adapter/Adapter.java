package com.pacific.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for com.pacific.adapter.Adapter (not served by any registry): a list adapter whose rows
 * are inflated from a layout id; convert fills a row through its AdapterHelper.
 */
public abstract class Adapter<T> extends BaseAdapter<T> {
    protected final Context context;
    private final int[] layoutResIds;

    public Adapter(Context context, int... layoutResIds) {
        this.context = context;
        this.layoutResIds = layoutResIds;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResIds[0], parent, false);
            convertView.setTag(new AdapterHelper(convertView));
        }
        AdapterHelper helper = (AdapterHelper) convertView.getTag();
        helper.position = position;
        convert(helper, getItem(position));
        return convertView;
    }

    protected abstract void convert(AdapterHelper helper, T item);
}
