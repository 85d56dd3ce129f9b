/*
 * Shows product reviews, one row per entry of the bean's comment list, each with avatar, nickname,
 * star rating, text, spec/color line and a nested three-column grid of the review's pictures. Each
 * holder also fills an AbilityView chart and a total-score label from the bean's shared top
 * summary. That summary is read in the Holder constructor, so the chart is built when a row view
 * is created, not when it is bound.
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
import com.rennefen.jiuta.bean.AbilityModel;
import com.rennefen.jiuta.bean.GoodsEvaluateBean;
import com.rennefen.jiuta.ui.widget.AbilityView;
import com.rennefen.jiuta.ui.widget.CircleImageView;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsEvaluateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private GoodsEvaluateBean data = new GoodsEvaluateBean();
    public Context mContext;
    /**
     * Chart labels, used in order with star5 down to star1 in the Holder constructor, so index 0
     * pairs with the five-star count and index 4 with the one-star count.
     */
    private String[] title = {"好评", "满意", "中评", "差评", "非常差"};

    public GoodsEvaluateAdapter(Context mContext, GoodsEvaluateBean data) {
        this.mContext = mContext;
        this.data = data;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_goodsevaluate, parent, false);
        SupportMultipleScreensUtil.scale(inflate);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        Holder h = (Holder) holder;
        // A fresh grid manager and picture adapter are made on every bind, so a recycled row
        // always shows the current comment's pictures in three columns.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        h.rlv_img.setLayoutManager(gridLayoutManager);  //设置RecyclerView 布局
        GoodsEvalusteTwoAdapter goodsEvalusteTwoAdapter = new GoodsEvalusteTwoAdapter(mContext, data.getComment().get(position).getPics());  //创建adapter对象
        h.rlv_img.setAdapter(goodsEvalusteTwoAdapter);  //给RecyclerView设置适配器

        // The chart container is hidden on every row, so the chart and score built in the holder
        // do not show in these rows.
        h.ll_tubiao.setVisibility(View.GONE);

        // A null or empty avatar URL clears the image view rather than skipping it, so a recycled
        // row does not keep the previous reviewer's avatar.
        if (data.getComment().get(position).getUserpic() != null && !data.getComment().get(position).getUserpic().equals("")) {
            Glide.with(mContext).load(data.getComment().get(position).getUserpic()).into(h.civ_userpic);
        } else
            Glide.with(mContext).clear(h.civ_userpic);

        h.tv_username.setText(data.getComment().get(position).getNack());
        // The star value arrives as a string and must parse as a number, e.g. "4.5" gives a rating
        // of 4.5.
        h.fiveRatingBar.setRating(Float.parseFloat(data.getComment().get(position).getStar()));
        h.tv_info.setText(data.getComment().get(position).getInfo());
        // Spec and color are joined with a semicolon, e.g. spec "XL" and color "red" show as
        // "XL;red".
        h.tv_goodsinfo.setText(data.getComment().get(position).getGuige() + ";" + data.getComment().get(position).getColor());


    }

    @Override
    public int getItemCount() {
        // A null bean or null comment list gives an empty list rather than failing.
        if (data == null || data.getComment() == null) {
            return 0;
        }

        return data.getComment().size();
    }

    public class Holder extends RecyclerView.ViewHolder {
        RecyclerView rlv_img;
        TextView tv_info, tv_username, scoreSumTv, tv_goodsinfo;
        RatingBar fiveRatingBar;

        LinearLayout ll_tubiao;
        CircleImageView civ_userpic;
        AbilityView abilityView;


        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_goodsinfo = itemView.findViewById(R.id.tv_goodsinfo);
            rlv_img = itemView.findViewById(R.id.rlv_img);
            tv_info = itemView.findViewById(R.id.tv_info);
            fiveRatingBar = itemView.findViewById(R.id.fiveRatingBar);
            civ_userpic = itemView.findViewById(R.id.civ_userpic);
            ll_tubiao = itemView.findViewById(R.id.ll_tubiao);
            scoreSumTv = itemView.findViewById(R.id.scoreSumTv);
            abilityView = itemView.findViewById(R.id.abilityView);
            tv_username = itemView.findViewById(R.id.tv_username);

            // Runs once per created holder, not per bind, and reads data.getTop(), so the top
            // summary must be non-null before the first holder is created.
            abilityView.setTitleSize(15);
            abilityView.setValueSize(12);
            abilityView.setLayer_count(5);
            List<AbilityModel> list = new ArrayList<AbilityModel>();
            // Each chart value is the rate divided by 5f, e.g. a rate of 4 gives 0.8; the label is
            // the title plus the count for that star level.
            list.add(new AbilityModel(title[0]+"  "+data.getTop().getStar5(), data.getTop().getRate5() / 5f));
            list.add(new AbilityModel(title[1]+"  "+data.getTop().getStar4(), data.getTop().getRate4() / 5f));
            list.add(new AbilityModel(title[2]+"  "+data.getTop().getStar3(), data.getTop().getRate3() / 5f));
            list.add(new AbilityModel(title[3]+"  "+data.getTop().getStar2(), data.getTop().getRate2() / 5f));
            list.add(new AbilityModel(title[4]+"  "+data.getTop().getStar1(), data.getTop().getRate1() / 5f));
            abilityView.setData(list, mContext);
            // Overall score followed by the unit character, e.g. 4.8 shows as "4.8分".
            scoreSumTv.setText(data.getTop().getStar()+"分");


        }


    }

}
