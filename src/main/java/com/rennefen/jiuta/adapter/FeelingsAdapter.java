package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

public class FeelingsAdapter extends RecyclerView.Adapter<FeelingsAdapter.Holder> {

    private Context mContext;
    /**
     * Resource ids indexed by adapter position; a null array gives a count of 0.
     */
    private int[] img;


    public FeelingsAdapter(Context mContext, int[] img) {
        this.mContext = mContext;
        this.img = img;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_feelings,parent,false);
        SupportMultipleScreensUtil.scale(view);
        return new FeelingsAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // The click handler is attached only if the listener is already set when the row is bound.
        if(mOnItemClickListener != null){
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at tap time from the holder, so it reflects the row's
                    // current layout slot.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView,layoutPosition);
                }
            });
        }
        // The id is used as a drawable resource, so each entry must be a valid resource id.
        holder.iv_img.setImageResource(img[position]);
    }

    @Override
    public int getItemCount() {
        return img != null ? img.length : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {

        ImageView iv_img;

        public Holder(@NonNull View itemView) {
            super(itemView);
            iv_img = itemView.findViewById(R.id.iv_img);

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
