/*
 * Lists the goods of a series in a RecyclerView, each row showing a name, a minimum price and a
 * picture loaded by Picasso. onCreateViewHolder inflates the row and scales it for the screen, and
 * onBindViewHolder fills it from the GoodsBean at that position. Rows bound after
 * setOnItemClickListener report taps with their current layout position.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.BestBean;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 项目：JiuTa
 * 描述：系列商品列表适配器
 */

public class SeriesListAdapter extends RecyclerView.Adapter<SeriesListAdapter.ViewHolder> {

    private Context context;

    private List<BestBean.GoodsBean> mList;

    public SeriesListAdapter(Context context, List<BestBean.GoodsBean> mList) {
        this.mList = mList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mList != null ? mList.size() : 0;
    }

    @Override
    public SeriesListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated with no parent, so the layout params of the XML root are not applied
        // here.
        View view = View.inflate(parent.getContext(), R.layout.item_seriesrecycle_layout, null);
        //分辨率适配
        SupportMultipleScreensUtil.scale(view);
        return new SeriesListAdapter.ViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {


        BestBean.GoodsBean goodsBean = mList.get(position);
        //商品名称
        String title = goodsBean.getTitle();
        viewHolder.furnitureNameTv.setText(title);
        //家具价格
        viewHolder.furniturePriceTv.setText(goodsBean.getMinprice());
        // If the load fails, Picasso shows the no-content goods picture.
        Picasso.with(context).load(goodsBean.getPic()).error(R.mipmap.bg_nocontent_goods).into(viewHolder.seriesIv);

        //设置Item的点击事件
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read at click time, so a row that moved after binding
                    // reports where it is now.
                    int pos = viewHolder.getLayoutPosition();
                    mListener.onItemClick(viewHolder.itemView, pos);

                }
            });
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        TextView furnitureNameTv;
        TextView furniturePriceTv;
        ImageView seriesIv;

        public ViewHolder(View itemView) {

            super(itemView);

            furnitureNameTv = itemView.findViewById(R.id.furnitureNameTv);
            furniturePriceTv = itemView.findViewById(R.id.furniturePriceTv);
            seriesIv = itemView.findViewById(R.id.seriesIv);


        }
    }

    private SeriesListAdapter.MyItemClickListener mListener;

    //define interface
    public interface MyItemClickListener {
        void onItemClick(View view, int postion);
    }


    public void setOnItemClickListener(SeriesListAdapter.MyItemClickListener listener) {
        this.mListener = listener;

    }

}
