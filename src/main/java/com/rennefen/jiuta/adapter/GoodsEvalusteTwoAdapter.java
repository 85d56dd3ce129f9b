/*
 * Binds a list of picture URL strings to a RecyclerView grid. Each row is inflated from
 * item_goodsevalustetwo and passed to SupportMultipleScreensUtil.scale. Glide then loads the row's
 * URL into iv_img, and iv_delete is hidden. MyEvaluateTwoAdapter and StoreEvalusteTwoAdapter
 * extend it unchanged.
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
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.List;

/**
 * Shows the picture URLs of one review in a grid, without a delete button.
 */
public class GoodsEvalusteTwoAdapter extends RecyclerView.Adapter<GoodsEvalusteTwoAdapter.Holder> {
    private Context mContext;
    private List<String> pics;

    public GoodsEvalusteTwoAdapter(Context mContext, List<String> pics) {
        this.mContext = mContext;
        this.pics = pics;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving it unattached, since the RecyclerView adds the view itself.
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_goodsevalustetwo, parent, false);
        SupportMultipleScreensUtil.scale(inflate);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Glide.with(mContext).load(pics.get(position)).into(holder.iv_img);
        // GONE rather than INVISIBLE, so the hidden button takes no room in the row.
        holder.iv_delete.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty grid instead of throwing.
        return pics != null ? pics.size() : 0;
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
