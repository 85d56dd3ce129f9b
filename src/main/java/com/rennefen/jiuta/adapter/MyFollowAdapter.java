/*
 * Lists the shops the user follows, each row showing the shop's logo, title, level and style.
 * Tapping a row opens StoreActivity for that shop's id. The remove button passes the same id to
 * the MyFollowView callback, which decides what unfollowing does, and the adapter never changes
 * its own list.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.MyFollow;
import com.rennefen.jiuta.ui.activity.StoreActivity;
import com.rennefen.jiuta.ui.view.MyFollowView;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFollowAdapter extends RecyclerView.Adapter<MyFollowAdapter.Holder> {

    private Context mContext;
    /**
     * The constructor stores the caller's list by reference, so changes to that list show after
     * the adapter is notified.
     */
    public List<MyFollow.shop> list = new ArrayList<>();
    private MyFollowView view;

    public MyFollowAdapter(Context context, List<MyFollow.shop> list, MyFollowView view) {
        this.mContext = context;
        this.list = list;
        this.view = view;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_myfollow_layout,
                parent, false);
        SupportMultipleScreensUtil.scale(inflate);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, StoreActivity.class);
                // NEW_TASK lets the start succeed even when mContext is not an activity, such as
                // an application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("storeId", list.get(position).getId());
                mContext.startActivity(intent);
            }
        });
        // Loads only a non-empty logo; otherwise the image view is left as it was.
        if (list.get(position).getLogo() != null && !list.get(position).getLogo().equals("")) {
            Glide.with(mContext).load(list.get(position).getLogo()).into(holder.storeIv);
        }
        holder.storeNameTv.setText(list.get(position).getTitle());
        // Level and style are joined by four spaces, so "A" and "casual" give "A    casual".
        holder.storeStyleTv.setText(list.get(position).getSimple_level() + "    " +
                list.get(position).getShopstyle());
        holder.removeFollowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Qualified with MyFollowAdapter.this because the click parameter named view hides
                // the field.
                MyFollowAdapter.this.view.cancel(list.get(position).getId());
            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        ImageView storeIv;
        TextView storeNameTv;
        TextView storeStyleTv;
        Button removeFollowBtn;

        public Holder(@NonNull View itemView) {
            super(itemView);
            storeIv = itemView.findViewById(R.id.storeIv);
            storeNameTv = itemView.findViewById(R.id.storeNameTv);
            storeStyleTv = itemView.findViewById(R.id.storeStyleTv);
            removeFollowBtn = itemView.findViewById(R.id.removeFollowBtn);
        }
    }

}
