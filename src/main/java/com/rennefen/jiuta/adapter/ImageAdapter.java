/*
 * Shows a product's picture URLs, one ImageView row per entry of the detail's goods pics array,
 * loaded with Glide.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.CommodityDetail;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    public Context mContext;
    /**
     * The whole detail object is kept, and the pics array is read from it on each bind and count.
     */
    private CommodityDetail img;

    public ImageAdapter(Context mContext, CommodityDetail img) {
        this.mContext = mContext;
        this.img = img;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_img, parent, false);
        SupportMultipleScreensUtil.scale(inflate);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // Empty-string URLs are not loaded.
        if (!img.getGoods().getPics()[position].equals("")) {
            Glide.with(mContext).load(img.getGoods().getPics()[position]).into(holder.iv_img);
        }
    }


    @Override
    public int getItemCount() {
        // Any null step in detail, goods or pics gives zero rows.
        if (img != null && img.getGoods() != null && img.getGoods().getPics()!=null) {
            return img.getGoods().getPics().length;
        } else {
            return 0;
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView iv_img;
        public Holder(@NonNull View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);

        }
    }
}
