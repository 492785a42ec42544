/*
 * A generic RecyclerView adapter. Subclasses fill each row in convert, while this class inflates
 * the row layout and binds the item at each position. It also routes a row click to an optional
 * listener. The list is read at bind time and counted in getItemCount, so swapping it through
 * setDatas is what makes the view refresh.
 */
package com.dorvafen.android.bitoutiao.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * One layout per view type: getItemViewType picks the index into layoutResIds. A click on a row
 * hands its item to the OnItemClickListener.
 */
public abstract class BaseRecyclerViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {
    protected Context context;
    private List<T> datas;
    private final int[] layoutResIds;
    private OnItemClickListener<T> onItemClickListener;

    public interface OnItemClickListener<T> {
        void onItemClick(T data, int position);
    }

    public BaseRecyclerViewAdapter(Context context, List<T> datas, int... layoutResIds) {
        this.context = context;
        this.datas = datas;
        this.layoutResIds = layoutResIds;
    }

    protected abstract void convert(BaseViewHolder holder, T data, int position);

    public void setDatas(List<T> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is used directly as an index. The default getItemViewType returns 0, so a
        // subclass with one layout needs nothing more, but any other value it returns must be a
        // valid index into layoutResIds.
        View view = LayoutInflater.from(context).inflate(layoutResIds[viewType], parent, false);
        return new BaseViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        final T data = datas.get(position);
        convert(holder, data, position);
        // A new listener is set on every bind and captures the data and position of that bind. It
        // checks onItemClickListener only when clicked, so a listener set after binding still
        // fires.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(data, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the adapter can be built before data arrives, and
        // onBindViewHolder is never reached with zero items.
        return datas == null ? 0 : datas.size();
    }
}
