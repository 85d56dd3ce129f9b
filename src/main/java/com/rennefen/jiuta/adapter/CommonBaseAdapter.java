/*
 * Feeds a ListView from a list of T using one row layout. getCount and getItem read the list, and
 * a null list counts as zero rows. getView asks CommonBaseHolder.get for a holder built from the
 * recycled view, parent, layout id and position. It then passes that holder and the item to the
 * subclass's convert, and returns the holder's root view from getmConvertView.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.rennefen.jiuta.holder.CommonBaseHolder;

import java.util.List;

/**
 * ListView adapter over one row layout; subclasses fill a row in convert.
 */
public abstract class CommonBaseAdapter<T> extends BaseAdapter {
    private Context mContext;
    private List<T> mData;
    private int layoutId;

    public CommonBaseAdapter(Context context, List<T> data, int layoutId) {
        this.mContext = context;
        this.mData = data;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are inserted or removed
        // ahead of a row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonBaseHolder holder = CommonBaseHolder.get(mContext, convertView, parent, layoutId, position);
        convert(holder, getItem(position));
        return holder.getmConvertView();
    }

    public abstract void convert(CommonBaseHolder holder, T item);
}
