/*
 * Shows series furniture in a RecyclerView, each row with a name, a style, a minimum price and an
 * image loaded by Picasso. Tapping the seriesItemLl of a row starts CommodityDetailActivity with
 * that furniture's id in the "id" extra, using the context given to the constructor.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.SeriesBean;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 项目：JiuTa
 * 描述：系列适配器
 */

public class SeriseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * The same field is used for every tap, and each click replaces it with a new Intent before
     * starting the activity.
     */
    private Intent intent;

    /**
     * The constructor replaces this empty default list with its argument, which it keeps by
     * reference.
     */
    private List<SeriesBean> mDataList = new ArrayList<>();

    public SeriseAdapter(Context context, List<SeriesBean> mDataList) {
        this.mDataList = mDataList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seriselist_layout, parent, false);
        //分辨率适配
        SupportMultipleScreensUtil.scale(view);

        return new RecyclerViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        recyclerViewHolder.furnitureTv.setText(mDataList.get(position).getFurnitureName());
        recyclerViewHolder.furnitureStyleTv.setText(mDataList.get(position).getFurnitureStyle());
        recyclerViewHolder.PriceTv.setText(mDataList.get(position).getFurnitureMinprice());

        // If the image fails to load, Picasso shows the no-content best picture.
        Picasso.with(context).load(mDataList.get(position).getFurnitureImg()).error(R.mipmap.bg_best_nocontent).into(recyclerViewHolder.furnitureIv);

        //条目点击
        recyclerViewHolder.seriesItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //条目点击跳转家具详情页面
                intent = new Intent(context, CommodityDetailActivity.class);
                // The id is read from the list when the tap happens, so it comes from the bean at
                // that index at that moment.
                intent.putExtra("id", mDataList.get(position).getFuritrueId());

                context.startActivity(intent);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list size is the row count, so an empty list shows nothing.
        return mDataList.size();
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        LinearLayout seriesItemLl;
        TextView furnitureTv;
        TextView furnitureStyleTv;
        TextView PriceTv;

        ImageView furnitureIv;


        RecyclerViewHolder(View itemView) {
            super(itemView);
            seriesItemLl=itemView.findViewById(R.id.seriesItemLl);
            furnitureTv = itemView.findViewById(R.id.furnitureTv);
            furnitureStyleTv = itemView.findViewById(R.id.furnitureStyleTv);
            PriceTv = itemView.findViewById(R.id.PriceTv);
            furnitureIv = itemView.findViewById(R.id.furnitureIv);
        }
    }
}
