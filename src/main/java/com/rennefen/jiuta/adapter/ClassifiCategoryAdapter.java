/*
 * Shows a list of ClassListBean.classify entries as RecyclerView rows, each with a picture loaded
 * by Glide from getPic, the getClassname text and the getClassname_e text. onCreateViewHolder
 * inflates item_category_fragment and runs it through SupportMultipleScreensUtil.scale before
 * Hodle looks up its three child views once. onBindViewHolder then fills those views for a
 * position. A caller may register an OnItemClickListener, which receives the tapped row view and
 * its layout position.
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

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.ClassListBean;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class ClassifiCategoryAdapter extends RecyclerView.Adapter<ClassifiCategoryAdapter.Hodle> {

    /**
     * The constructor replaces this empty list with its argument, so passing null leaves list
     * null; getItemCount then reports 0 and no row is bound.
     */
    public List<ClassListBean.classify> list = new ArrayList<>();
    private Context mContext;

    public ClassifiCategoryAdapter(Context mContext, List<ClassListBean.classify> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ClassifiCategoryAdapter.Hodle onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_category_fragment,parent,false);
        SupportMultipleScreensUtil.scale(view);
        return new ClassifiCategoryAdapter.Hodle(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Hodle hodle, final int position) {
        // The click handler is attached only when a listener is already set at bind time, so call
        // setOnItemClickListener before the list is shown or rows bound earlier won't respond
        // until they are bound again.
        if(mOnItemClickListener != null){
            hodle.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the tap happens instead of using the captured bind
                    // position, so it matches where the row sits at that moment.
                    int layoutPosition = hodle.getLayoutPosition();
                    mOnItemClickListener.onItemClick(hodle.itemView,layoutPosition);
                }
            });
        }
        // A null or empty picture path skips the Glide request for this row.
        if(list.get(position).getPic() != null && !list.get(position).getPic().equals("")){
            Glide.with(mContext).load(list.get(position).getPic()).into(hodle.categoryIv);
        }
        hodle.categoryNameTv.setText(list.get(position).getClassname());
        hodle.categoryEngNameTv.setText(list.get(position).getClassname_e());
    }

    @Override
    public int getItemCount() {
        return list != null? list.size() : 0;
    }

    public class Hodle extends RecyclerView.ViewHolder {
        ImageView categoryIv;
        TextView categoryNameTv;
        TextView categoryEngNameTv;
        public Hodle(@NonNull View itemView) {
            super(itemView);
            categoryIv = itemView.findViewById(R.id.categoryIv);
            categoryNameTv = itemView.findViewById(R.id.categoryNameTv);
            categoryEngNameTv = itemView.findViewById(R.id.categoryEngNameTv);
        }
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener =onItemClickListener;
    }
    public interface OnItemClickListener{
        void onItemClick(View view,int position);
    }
}
