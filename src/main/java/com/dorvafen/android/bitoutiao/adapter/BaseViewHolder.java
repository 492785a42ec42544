/*
 * Row holder created by BaseRecyclerViewAdapter. getView caches each looked-up view in a
 * SparseArray keyed by id, and the setters build on it for text, images, clicks, checked state,
 * backgrounds and colors. setText and loadImage return the holder so that calls can be chained
 * inside convert.
 */
package com.dorvafen.android.bitoutiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorvafen.android.bitoutiao.utils.DCImageLoader;

/**
 * Looks up a row's views by id once and keeps them.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final Context context;
    private final SparseArray<View> views = new SparseArray<>();

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
    }

    /**
     * The cast is unchecked: the caller's target type decides V, so asking for an id as the wrong
     * view class fails with ClassCastException at the call site. An id that finds nothing stores
     * null, which reads as not cached, so it is looked up again next time.
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (V) view;
    }

    public BaseViewHolder setText(int id, String text) {
        TextView textView = getView(id);
        textView.setText(text);
        return this;
    }

    public BaseViewHolder loadImage(int id, String url) {
        ImageView imageView = getView(id);
        // Loading goes through DCImageLoader.load with the holder's context.
        DCImageLoader.load(context, url, imageView);
        return this;
    }

    public void setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
    }

    public void setCheckedTextViewChecked(int id, boolean checked) {
        CheckedTextView checkedTextView = getView(id);
        checkedTextView.setChecked(checked);
    }

    public void setBgDrawable(int id, int drawableRes) {
        getView(id).setBackgroundResource(drawableRes);
    }

    public void setTextColor(int id, int colorRes) {
        TextView textView = getView(id);
        // colorRes is a color resource id resolved through the context's resources, not a raw
        // color value.
        textView.setTextColor(context.getResources().getColor(colorRes));
    }
}
