/*
 * Lists the goods of a category. Each row shows a picture, title, minimum price and city, plus
 * badges for new items and for style variants, and tapping a row opens CommodityDetailActivity
 * with the goods id. onBindViewHolder first hides every badge and then shows again only the ones
 * the current item earns, so a recycled row does not keep another item's badges.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.ClassGoodsBean;
import com.rennefen.jiuta.ui.activity.CommodityDetailActivity;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassfiRoomListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The constructor replaces this with the list it is given; getItemCount returns 0 when that
     * list is null.
     */
    private List<ClassGoodsBean.goods> list = new ArrayList<>();
    private Context mContext;

    public ClassfiRoomListAdapter(Context mContext, List<ClassGoodsBean.goods> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_classfiroomlist, parent, false);
        SupportMultipleScreensUtil.scale(v);

        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        RecyclerViewHolder holder1 = (RecyclerViewHolder) holder;
        holder1.newIv.setVisibility(View.GONE);
        holder1.tv_guige.setVisibility(View.GONE);
        holder1.tv_yanshi.setVisibility(View.GONE);
        holder1.tv_yanse.setVisibility(View.GONE);
        // The picture loads only when its URL is non-null and non-empty; otherwise the row's
        // earlier picture is cleared.
        if (list.get(position).getPic() != null && !list.get(position).getPic().equals("")) {
            Glide.with(mContext).load(list.get(position).getPic()).into(holder1.funitureIv);
        } else
            Glide.with(mContext).clear(holder1.funitureIv);
        holder1.funitrueNameTv.setText(list.get(position).getTitle());
        // The minimum price is shown exactly as the bean returns it, with no currency sign or
        // formatting added.
        holder1.funitruePriceTv.setText(list.get(position).getMinprice());
        holder1.funitrueAddressTV.setText(list.get(position).getCity());

        // Each style entry is matched by its exact name: 多规格 shows tv_guige, 多材质 or 多样式 shows
        // tv_yanshi, and 多颜色 shows tv_yanse, each badge showing the matched name. When both 多材质
        // and 多样式 are present, tv_yanshi shows whichever comes later in the list.
        if (list.get(position).getStyle() != null && list.get(position).getStyle().size() > 0) {
            for (int i = 0; i < list.get(position).getStyle().size(); i++) {
                if (list.get(position).getStyle().get(i).getName().equals("多规格")) {
                    holder1.tv_guige.setVisibility(View.VISIBLE);
                    holder1.tv_guige.setText(list.get(position).getStyle().get(i).getName());
                }
                if (list.get(position).getStyle().get(i).getName().equals("多材质") ||
                        list.get(position).getStyle().get(i).getName().equals("多样式")) {
                    holder1.tv_yanshi.setVisibility(View.VISIBLE);
                    holder1.tv_yanshi.setText(list.get(position).getStyle().get(i).getName());
                }
                if (list.get(position).getStyle().get(i).getName().equals("多颜色")) {
                    holder1.tv_yanse.setVisibility(View.VISIBLE);
                    holder1.tv_yanse.setText(list.get(position).getStyle().get(i).getName());
                }
            }
        }

        // news is checked for null first, so a missing value leaves the badge hidden; only the
        // exact string "1" shows it.
        if (list.get(position).getNews() != null && list.get(position).getNews().equals("1"))
            holder1.newIv.setVisibility(View.VISIBLE);

        // Each bind attaches a new listener that replaces the previous one, and it uses the
        // position from bind time to pick the id.
        holder1.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, CommodityDetailActivity.class);
                intent.putExtra("id", list.get(position).getId());
                mContext.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    /**
     * Looks up the row's views once when the row is created, so binding does not repeat the
     * findViewById calls.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView funitrueNameTv;
        TextView funitruePriceTv;
        ImageView funitureIv;
        TextView funitrueAddressTV;
        ImageView newIv;
        TextView tv_guige;
        TextView tv_yanshi;
        TextView tv_yanse;

        RecyclerViewHolder(View view) {
            super(view);
            funitrueNameTv = (TextView) view.findViewById(R.id.funitrueNameTv);
            funitruePriceTv = (TextView) view.findViewById(R.id.funitruePriceTv);
            funitrueAddressTV = (TextView) view.findViewById(R.id.funitrueAddressTV);
            funitureIv = (ImageView) view.findViewById(R.id.funitureIv);
            newIv=view.findViewById(R.id.newIv);
            tv_guige=view.findViewById(R.id.tv_guige);
            tv_yanshi=view.findViewById(R.id.tv_yanshi);
            tv_yanse=view.findViewById(R.id.tv_yanse);
        }

    }
}
