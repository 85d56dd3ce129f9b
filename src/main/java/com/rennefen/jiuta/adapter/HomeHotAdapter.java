/*
 * Shows hot items as rows with a logo loaded by Picasso and a title, from a list of HotBean
 * entries. An optional click listener receives the clicked row's view and its position.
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

//  RecyclerView的适配器
public class HomeHotAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private List<HomeDataBean.HotBean> mDataList;

    public HomeHotAdapter(Context context, List<HomeDataBean.HotBean> mDataList) {
        this.mDataList = mDataList;
        this.context = context;
    }

    // 监听
    private MyItemClickListener mListener;

    // 重写返回视图 方法
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the parent's context, not the stored one, and scales the view for the
        // current screen.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homehot_layout,parent,false);
        SupportMultipleScreensUtil.scale(view);
        return new RecyclerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewHolder hotHolder = (RecyclerViewHolder) holder;
        // A failed logo load shows the bg_nocontent_store placeholder instead.
        Picasso.with(context).load(mDataList.get(position).getLogo()).error(R.mipmap.bg_nocontent_store).into(hotHolder.homhotIv);
        hotHolder.hotSaleNameTv.setText(mDataList.get(position).getTitle());
        // Clicks are wired only when a listener is already set at bind time; the position is read
        // when the click happens.
        if (mListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = holder.getLayoutPosition();
                    mListener.onItemClick(holder.itemView,pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns the list size; an empty list gives 0.
        return mDataList.size() > 0 ? mDataList.size() : 0;
    }


    public interface MyItemClickListener {
        void onItemClick(View view,int position);
    }

    /**
     * Set this before rows are bound, since binding is when the click handler is attached.
     */
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    // 创建ViewHolder视图对象
    private class RecyclerViewHolder extends RecyclerView.ViewHolder {
        private TextView hotSaleNameTv;
        private ImageView homhotIv;
        RecyclerViewHolder(View view) {
            super(view);
            hotSaleNameTv = (TextView) view.findViewById(R.id.hotSaleNameTv);
            homhotIv = (ImageView) view.findViewById(R.id.homhotIv);
        }
    }
}
