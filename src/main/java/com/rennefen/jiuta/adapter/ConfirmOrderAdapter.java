package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.ConfirmOrderBean;
import com.rennefen.jiuta.ui.widget.CircleImageView;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderAdapter extends RecyclerView.Adapter<ConfirmOrderAdapter.Holder> {

    private Context mContext;
    /**
     * Replaced by the constructor argument; a null list makes getItemCount return 0.
     */
    private List<ConfirmOrderBean.list> list = new ArrayList<>();

    public ConfirmOrderAdapter(Context mContext,List<ConfirmOrderBean.list> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ConfirmOrderAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_confirmorder,parent,false);
        SupportMultipleScreensUtil.scale(view);
        return new ConfirmOrderAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The logo is loaded only when the path is non-null and non-empty.
        if(list.get(position).getLogo() != null && !list.get(position).getLogo().equals("")){
            Glide.with(mContext).load(list.get(position).getLogo()).into(holder.civ_shop);
        }
        holder.tv_shop.setText(list.get(position).getShoptitle());
        // A new layout manager and adapter are created on every bind, so a recycled row's inner
        // list is fully replaced by the current shop's goods; a span count of 1 lays the goods out
        // one per line.
        GridLayoutManager manager = new GridLayoutManager(mContext,1);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        holder.rlv_data.setLayoutManager(manager);
        ConfirmOrderTwoAdapter adapter = new ConfirmOrderTwoAdapter(mContext,list.get(position).getLists());
        holder.rlv_data.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    public class Holder extends RecyclerView.ViewHolder {

        CircleImageView civ_shop;
        TextView tv_shop;
        RecyclerView rlv_data;

        public Holder(@NonNull View itemView) {
            super(itemView);
            civ_shop = itemView.findViewById(R.id.civ_shop);
            tv_shop = itemView.findViewById(R.id.tv_shop);
            rlv_data = itemView.findViewById(R.id.rlv_data);
        }
    }
}
