package com.pacific.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the base list adapter of com.pacific.adapter (not served by any registry): an
 * android.widget.BaseAdapter over a list of items that it replaces, extends or clears.
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {
    protected final List<T> data = new ArrayList<>();

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public T getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Shows exactly the given items (none for null).
     */
    public void replaceAll(List<T> items) {
        data.clear();
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        if (items != null) {
            data.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        data.clear();
        notifyDataSetChanged();
    }
}
