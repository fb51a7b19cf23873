/*
 * Feeds a list view from a List held in the public items field and lets each subclass fill a row
 * in bindView.
 */
package com.melbebex.propertycloud_mv.util;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用列表适配器，子类在 bindView 中绑定数据
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Public so a caller can swap in a new list and then call notifyDataSetChanged; it must not be
     * null, because getCount calls size on it.
     */
    public List<T> items;
    private Context context;
    private int layoutId;

    public BaseListAdapter(Context context, List<T> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // ViewHolder.obtain receives convertView, so a row view handed back by the list can be
        // filled again.
        ViewHolder holder = ViewHolder.obtain(context, convertView, parent, layoutId, position);
        bindView(holder, getItem(position));
        return holder.getRootView();
    }

    public abstract void bindView(ViewHolder holder, T obj);
}
