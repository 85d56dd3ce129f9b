/*
 * Shows picked photos as thumbnails with a delete button each, and removes a photo from the list
 * when its button is tapped.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class ImgAdapter extends RecyclerView.Adapter<ImgAdapter.Holder> {
    private Context mContext;
    /**
     * This is the list object passed in, so removals here also change the caller's list.
     */
    private List<PhotoInfo> photoInfoList = new ArrayList<PhotoInfo>();

    public ImgAdapter(Context mContext, List<PhotoInfo> photoInfoList) {
        this.mContext = mContext;
        this.photoInfoList = photoInfoList;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_goodsevalustetwo, parent, false);
        SupportMultipleScreensUtil.scale(inflate);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, final int position) {
        // Only a non-null, non-empty local path is loaded.
        if (photoInfoList.get(position).getPhotoPath()!=null&&!photoInfoList.get(position).getPhotoPath().equals("")){
            Glide.with(mContext).load(photoInfoList.get(position).getPhotoPath()).into(holder.iv_img);
        }
        // The delete button is always shown in this adapter, whatever the layout's default.
        holder.iv_delete.setVisibility(View.VISIBLE);
        holder.iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes by the position captured at bind time; the full notifyDataSetChanged
                // rebinds every row, so each row's captured position is renewed after the list
                // shifts, e.g. deleting index 1 of 3 makes the old index 2 rebind as 1.
                photoInfoList.remove(position);
                notifyDataSetChanged();
            }
        });

    }

    @Override
    public int getItemCount() {
        return photoInfoList != null ? photoInfoList.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView iv_img, iv_delete;

        public Holder(@NonNull View itemView) {
            super(itemView);

            iv_img = itemView.findViewById(R.id.iv_img);
            iv_delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
