/*
 * Shows items as black text rows in a popup list. Each subclass supplies the row text through
 * title, and a tap reports the row's position to the listener set by setOnItemClickListener. Rows
 * are TextViews built in code, with no layout file.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A list of titles in one of the search screen's filter popups.
 */
public abstract class TitlePopAdapter<T> extends RecyclerView.Adapter<TitlePopAdapter.Holder> {
    private Context mContext;
    public List<T> mData;
    private MyItemClickListener mItemClickListener;

    TitlePopAdapter(Context mContext, List<T> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        // setPadding takes pixels while setTextSize(14) takes sp, so the padding does not follow
        // the user's font scale the way the text does.
        tv.setPadding(40, 24, 40, 24);
        tv.setTextSize(14);
        tv.setTextColor(Color.BLACK);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ((TextView) holder.itemView).setText(title(mData.get(position)));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    // The position is read from the holder at tap time, not captured at bind time,
                    // so it stays correct after rows move. The listener is also looked up at tap
                    // time, so it may be set after binding.
                    mItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

    abstract String title(T item);

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mItemClickListener = listener;
    }

    public interface MyItemClickListener {
        void onItemClick(View view, int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
