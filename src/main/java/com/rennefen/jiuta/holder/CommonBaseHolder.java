/*
 * Wraps one inflated list row so an adapter can reuse it and cache its child lookups. get either
 * inflates a new row, which the constructor tags with its holder, or recovers that holder from a
 * recycled row's tag and updates its position. getView then finds each child once and serves
 * repeat requests from a SparseArray.
 */
package com.rennefen.jiuta.holder;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

public class CommonBaseHolder {
    private SparseArray<View> mView;
    private View mConvertView;
    private int mPosition;


    public CommonBaseHolder(Context mContext, ViewGroup parent, int layoutId,
                            int position) {
        this.mPosition = position;
        mView = new SparseArray<View>();
        // attachToRoot is false, so the parent only supplies layout parameters and the adapter
        // attaches the row itself.
        mConvertView = LayoutInflater.from(mContext).inflate(layoutId, parent,
                false);
        SupportMultipleScreensUtil.scale(mConvertView);
        // get reads this tag back on reuse, so it must be set before the row leaves this
        // constructor.
        mConvertView.setTag(this);
    }

    public static CommonBaseHolder get(Context mContext, View convertView,
                                       ViewGroup parent, int layoutId, int position) {
        if (convertView == null) {
            return new CommonBaseHolder(mContext, parent, layoutId, position);
        } else {
            // A recycled view is assumed to come from this class with the same layout, since
            // layoutId is not checked here; any other tag makes the cast fail.
            CommonBaseHolder holder = (CommonBaseHolder) convertView.getTag();
            holder.mPosition = position;
            return holder;
        }

    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mView.get(viewId);
        // A child that is not found is stored as null and looked up again on the next call.
        if (view == null) {
            view = mConvertView.findViewById(viewId);
            mView.put(viewId, view);
        }
        return (T) view;
    }

    public View getmConvertView() {
        return mConvertView;
    }
}
