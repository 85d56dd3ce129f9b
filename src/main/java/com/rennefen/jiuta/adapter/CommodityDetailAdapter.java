package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.ui.activity.BigPictureActivity;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;
import com.squareup.picasso.Picasso;

public class CommodityDetailAdapter extends RecyclerView.Adapter<CommodityDetailAdapter.Holder> {

    public Context mContext;
    /**
     * Image paths indexed by adapter position; a null array makes getItemCount return 0.
     */
    private String[] img;

    public CommodityDetailAdapter(Context mContext, String[] img) {
        this.mContext = mContext;
        this.img = img;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_detailimg,parent,false);
        SupportMultipleScreensUtil.scale(view);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        // A null array or an empty path for this position skips the Picasso load.
        if(img != null && !img[position].equals("")){
            Picasso.with(mContext).load(img[position]).error(R.mipmap.bg_bestleft).into(holder.iv_img);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click uses the position captured at bind time, so the extra carries
                // img[position] of the row as it was when bound.
                Intent intent = new Intent(mContext,BigPictureActivity.class);
                intent.putExtra("path",img[position]);
                mContext.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return img!= null? img.length:0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        public Holder(View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);
        }
    }

}
