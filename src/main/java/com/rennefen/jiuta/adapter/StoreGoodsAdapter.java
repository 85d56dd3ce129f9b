/*
 * Shows a store's goods as rows of title, "two/one" category text, price and picture. The picture
 * is loaded with Picasso and replaced by a placeholder drawable when loading fails. Tapping a
 * row's seriesItemLl area opens CommodityDetailActivity with that goods' id. A tap on the row view
 * itself goes to the optional MyItemClickListener.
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
import com.rennefen.jiuta.bean.StoreBean;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class StoreGoodsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Replaced by the constructor's list, which must not be null since getItemCount reads its size
     * without a check.
     */
    private List<StoreBean.ShopgoodsBean> mDataList = new ArrayList<>();


    public StoreGoodsAdapter(Context context, List<StoreBean.ShopgoodsBean> dataList) {
        mDataList = dataList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_seriselist_layout, parent, false);
        SupportMultipleScreensUtil.scale(view);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        RecyclerViewHolder h = (RecyclerViewHolder)holder;
        h.furnitureTv.setText(mDataList.get(position).getTitle());
        // Built as getTwo() + "/" + getOne(), so two "Sofa" and one "Living" show "Sofa/Living".
        h.furnitureStyleTv.setText(mDataList.get(position).getTwo() + "/" + mDataList.get(position).getOne());
        // The price string is shown as given, with no formatting.
        h.PriceTv.setText(mDataList.get(position).getPrice());
        Picasso.with(context).load(mDataList.get(position).getPic()).error(R.mipmap.bg_nocontent_goods).into(h.furnitureIv);
        // The handler reads the holder's layout position at tap time, so it opens the goods now
        // shown in that row.
        h.seriesItemLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent carries the tapped row's goods id. The field is shared and replaced
                // on each tap.
                intent = new Intent(context, CommodityDetailActivity.class);
                intent.putExtra("id", mDataList.get(holder.getLayoutPosition()).getId());
                context.startActivity(intent);
            }
        });

        // Attached only at bind time, so setOnItemClickListener must be called before rows are
        // bound for them to get it.
        if (mListener != null){
            //为ItemView设置监听器
            holder.itemView.setOnClickListener (new View.OnClickListener () {
                @Override
                public void onClick (View v){
                    int position = holder.getLayoutPosition ();
                    mListener.onItemClick(holder.itemView, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private Intent intent;
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        LinearLayout seriesItemLl;
        TextView furnitureTv;
        TextView furnitureStyleTv;
        TextView PriceTv;
        ImageView furnitureIv;


        /**
         * Looks up the views once by id, when the row is created.
         */
        RecyclerViewHolder(View view) {
            super(view);
            //跳转
            seriesItemLl = (LinearLayout) view.findViewById(R.id.seriesItemLl);

            furnitureTv = (TextView) view.findViewById(R.id.furnitureTv);
            furnitureStyleTv = (TextView) view.findViewById(R.id.furnitureStyleTv);
            PriceTv = (TextView) view.findViewById(R.id.PriceTv);

            furnitureIv = (ImageView) view.findViewById(R.id.furnitureIv);
        }
    }

    /**
     * Null until setOnItemClickListener is called; rows bound while it is null get no row click
     * handler.
     */
    private MyItemClickListener mListener;

    //define interface
    public static interface MyItemClickListener {
        public void onItemClick(View view, int postion);
    }

    public void setOnItemClickListener(MyItemClickListener listener){
        this.mListener = listener;
    }
}
