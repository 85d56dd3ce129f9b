/*
 * Lists shops in a RecyclerView, each row showing a shop logo loaded by Picasso and the shop
 * title. onCreateViewHolder inflates each row and scales it for the screen, and onBindViewHolder
 * fills it from the HotBean at that position. Rows bound while a listener is set through
 * setOnItemClickListener report taps to it with their layout position.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.HomeDataBean;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 项目：JiuTa
 * 描述：搜索店铺适配器
 */

public class SearchShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    private List<HomeDataBean.HotBean> mDataList;

    public SearchShopAdapter(Context context, List<HomeDataBean.HotBean> mDataList) {
        this.mDataList = mDataList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_searchshop_layout, parent, false);
        //分辨率适配
        SupportMultipleScreensUtil.scale(view);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        // If the logo cannot be loaded, Picasso shows the no-content store picture instead.
        Picasso.with(context).load(mDataList.get(position).getLogo()).error(R.mipmap.bg_nocontent_store).into(recyclerViewHolder.searchShopIv);
        recyclerViewHolder.searchShopNameTv.setText(mDataList.get(position).getTitle());
        //设置Item的点击事件
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when the tap happens rather than taken from the bind,
                    // so it follows rows that have moved since binding.
                    int pos = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView, pos);

                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size, which is 0 for an empty list.
        return mDataList.size() > 0 ? mDataList.size() : 0;
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView searchShopNameTv;
        ImageView searchShopIv;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            searchShopNameTv = itemView.findViewById(R.id.searchShopNameTv);
            searchShopIv = itemView.findViewById(R.id.searchShopIv);
        }
    }

    private MyItemClickListener mListener;

    //define interface
    public interface MyItemClickListener {
        /**
         * Receives the tapped row view and its layout position.
         */
        void onItemClick(View view, int postion);
    }


    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;

    }
}
