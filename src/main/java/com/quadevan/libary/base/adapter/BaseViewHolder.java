/*
 * Holds one RecyclerView item's root view and caches child lookups by id, so repeated binding
 * finds each child only once. Every setter goes through getView, and most of them return the
 * holder so calls can be chained.
 */
package com.quadevan.libary.base.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * Maps a view id to its child view. It is filled lazily by getView and lives as long as the
     * holder and its item view.
     */
    private SparseArray<View> mViews;
    private View mConvertView;
    //提供一些常用的操作，用泛型，可以减少后期的强转
    private Context mContext;

    public BaseViewHolder(Context context, View itemView) {
        super(itemView);
        this.mConvertView = itemView;
        this.mContext = context;
        this.mViews = new SparseArray<View>();
    }

    /**
     * 获取条目布局
     *
     * @return
     */
    public View getItemView() {
        return mConvertView;
    }

    /**
     * 根据ID获取子View
     *
     * @param id
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int id) {
        // On a miss, findViewById runs once and its result is stored. If the id is absent, null is
        // stored, and the next call searches again because get returns null.
        View view = mViews.get(id);
        if (view == null) {
            view = mConvertView.findViewById(id);
            mViews.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // at the caller's assignment.
        return (T) view;
    }

    /**
     * 设置条目中指定ID TextView的Text
     */
    public BaseViewHolder setText(int id, String value) {
        TextView view = getView(id);
        view.setText(value);
        return this;
    }

    /**
     * 设置条目中指定ID ImageView的 图标
     */

    public BaseViewHolder setSrc(int id, int value) {
        ImageView view = getView(id);
        view.setImageResource(value);
        return this;
    }

    public BaseViewHolder setOnClickListener(int id, View.OnClickListener listener) {
        getView(id).setOnClickListener(listener);
        return this;
    }

    /**
     * 多个点击事件
     *
     * @param listener 点击监听器
     * @param id       多个id
     */
    public void setMultipOnclickLisener(View.OnClickListener listener, int... id) {
        // Each id gets the same listener instance. Unlike the single-id version, this returns
        // nothing, so it ends a chain.
        for (int i = 0; i < id.length; i++) {
            getView(id[i]).setOnClickListener(listener);
        }
    }

    /**
     * 给对应item设置监听事件（一个item中有多个view，点击每个view的监听事件有可能是不同的）
     *
     * @param listener
     * @return
     */
    public BaseViewHolder setItemOnClickListener(final View.OnClickListener listener) {
        // Handles clicks on the whole item root, separately from any per-child listeners.
        mConvertView.setOnClickListener(listener);
        return this;
    }
}
