package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennefen.jiuta.bean.ScreenBean;

import java.util.List;

/**
 * Material filter list of the search screen's popup.
 */
public class showMaterPopAdapter extends RecyclerView.Adapter<showMaterPopAdapter.Holder> {
    private Context mContext;
    public List<ScreenBean.CaihiBean> mData;
    private MyItemClickListener mItemClickListener;

    public showMaterPopAdapter(Context mContext, List<ScreenBean.CaihiBean> mData) {
        this.mContext = mContext;
        this.mData = mData;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView tv = new TextView(mContext);
        tv.setPadding(40, 24, 40, 24);
        tv.setTextSize(14);
        tv.setTextColor(Color.BLACK);
        return new Holder(tv);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        ((TextView) holder.itemView).setText(mData.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mItemClickListener != null) {
                    mItemClickListener.onItemClick(v, holder.getLayoutPosition());
                }
            }
        });
    }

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

    class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
