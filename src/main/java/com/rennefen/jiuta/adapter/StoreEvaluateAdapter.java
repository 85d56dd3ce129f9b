/*
 * Lists store reviews, one row per StoreEvaluateBean.comment, showing the reviewer's avatar and
 * nickname, a star rating, the review text, the spec and color of the goods, and a nested
 * three-column grid of the review's pictures. Each bind builds the nested grid anew from the
 * comment's picture list and hides the ll_tubiao row.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.StoreEvaluateBean;
import com.rennefen.jiuta.ui.widget.CircleImageView;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class StoreEvaluateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced by the constructor's list; a null list makes the adapter report no rows.
     */
    private List<StoreEvaluateBean.comment> data = new ArrayList<>();
    public Context mContext;

    public StoreEvaluateAdapter(Context context, List<StoreEvaluateBean.comment> list) {
        this.mContext = context;
        this.data = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //对布局文件要进行缩放处理，注意，要在return之前执行
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_goodsevaluate, parent, false);
        SupportMultipleScreensUtil.scale(view);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        final Holder h = (Holder) holder;

        // A fresh layout manager and picture adapter are made on every bind, so a recycled row
        // takes only the current review's pictures.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);//创建布局管理
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        h.rlv_img.setLayoutManager(gridLayoutManager);//设置为一个3列的纵向网格布局
        //把图片添加进去
        StoreEvalusteTwoAdapter adapter = new StoreEvalusteTwoAdapter(mContext, data.get(position).getPics());
        h.rlv_img.setAdapter(adapter);
        h.ll_tubiao.setVisibility(View.GONE);

        //用户头像
        if (data.get(position).getUserpic() != null && !data.get(position).getUserpic().equals("")) {
            // Without an avatar URL, clear() cancels any pending load and empties the view, so a
            // recycled row shows no earlier reviewer's picture.
            Glide.with(mContext).load(data.get(position).getUserpic()).into(h.civ_userpic);
        } else
            Glide.with(mContext).clear(h.civ_userpic);
        //用户昵称
        h.tv_username.setText(data.get(position).getNack());

        //星星个数
        h.fiveRatingBar.setRating(Float.parseFloat(data.get(position).getStar()));
        // The star value parsed above must be a numeric string: "4" gives a rating of 4.0, while
        // null or non-numeric text throws.
        h.tv_info.setText(data.get(position).getInfo());
        // Spec and color are joined with a semicolon, so "L" and "Red" give "L;Red"; a null part
        // appears as the text null.
        h.tv_goodsinfo.setText(data.get(position).getGuige() + ";" + data.get(position).getColor());
    }

    @Override
    public int getItemCount() {
        return data != null ? data.size() : 0;
    }

    /**
     * Looks up the row's views once by id when the row is created.
     */
    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_goodsinfo;              //商品规格
        RecyclerView rlv_img;               //图片
        TextView tv_info;                   //评价内容
        RatingBar fiveRatingBar;            //星级
        LinearLayout ll_tubiao;
        CircleImageView civ_userpic;        //头像
        TextView tv_username;               //用户昵称

        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_goodsinfo = (TextView) itemView.findViewById(R.id.tv_goodsinfo);
            rlv_img = (RecyclerView) itemView.findViewById(R.id.rlv_img);
            tv_info = (TextView) itemView.findViewById(R.id.tv_info);
            fiveRatingBar = (RatingBar) itemView.findViewById(R.id.fiveRatingBar);
            civ_userpic = (CircleImageView) itemView.findViewById(R.id.civ_userpic);
            ll_tubiao = (LinearLayout) itemView.findViewById(R.id.ll_tubiao);
            tv_username = (TextView) itemView.findViewById(R.id.tv_username);
        }
    }
}
