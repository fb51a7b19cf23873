/*
 * Caches the child views of one list row so that each id is looked up once per row. obtain either
 * inflates a new row and stores the holder in the row's tag, or reads the holder back from a
 * recycled convertView. The setters resolve ids through the cache and then write text, a resource
 * image or a server image.
 */
package com.melbebex.propertycloud_mv.util;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 列表项的 View 缓存，随 convertView 复用
 */
public class ViewHolder {
    private Context context;
    private View rootView;
    /**
     * Keyed by view id. An id that is missing from the row stores null, so it is looked up again
     * on every call.
     */
    private SparseArray<View> views = new SparseArray<>();

    private ViewHolder(Context context, ViewGroup parent, int layoutId) {
        this.context = context;
        rootView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag links the row back to this holder, and obtain relies on it when the row is
        // recycled.
        rootView.setTag(this);
    }

    /**
     * A recycled convertView must have come from this class with the same layoutId, because its
     * tag is cast back without checking the layout.
     */
    public static ViewHolder obtain(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new ViewHolder(context, parent, layoutId);
        }
        return (ViewHolder) convertView.getTag();
    }

    public View getRootView() {
        return rootView;
    }

    public View findViewById(int id) {
        View view = views.get(id);
        if (view == null) {
            view = rootView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    public void setImageResourceId(int id, int resId) {
        ((ImageView) findViewById(id)).setImageResource(resId);
    }

    public void setImageUrl(int id, String url) {
        // An empty url falls back to the thumbnail inside ImageUtil.
        ImageUtil.loadImage(context, url, (ImageView) findViewById(id));
    }
}
