/*
 * Adapts a list of T to a RecyclerView: every row inflates the same layout into a BaseViewHolder,
 * and the subclass fills it in bindData with the item at that position. setData swaps the whole
 * backing list and redraws all rows.
 */
package com.valrera.android.sdk;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter whose every row is the layout layoutId, bound by bindData.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> {

    private final Context context;
    private final int layoutId;
    /**
     * Starts empty so getItemCount is 0 before any setData call.
     */
    private List<T> data = new ArrayList<>();

    public BaseAdapter(Context context, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    /**
     * Shows the list; null shows an empty one.
     */
    public void setData(List<T> list) {
        // The caller's list object is kept as is; null becomes a fresh empty list so getItemCount
        // stays 0.
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BaseViewHolder(LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        bindData(holder, data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    protected abstract void bindData(BaseViewHolder holder, T item, int position);
}
