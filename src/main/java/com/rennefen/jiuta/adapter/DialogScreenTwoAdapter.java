package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.ClassGoodsBean;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.List;

public class DialogScreenTwoAdapter extends RecyclerView.Adapter<DialogScreenTwoAdapter.Holder> {

    private Context mContext;
    /**
     * Selected name, matched exactly against each entry's getName; when it is null no row is
     * highlighted.
     */
    private String tv;
    private List<ClassGoodsBean.caizhi> list;

    public DialogScreenTwoAdapter(Context mContext, List<ClassGoodsBean.caizhi> list ,String tv) {
        this.mContext = mContext;
        this.list = list;
        this.tv = tv;
    }

    @Override
    public DialogScreenTwoAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_item, parent, false);
        SupportMultipleScreensUtil.scale(view);
        return new DialogScreenTwoAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // A listener set after a row is bound reaches that row only after it is bound again.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getLayoutPosition is read on tap, so the reported index follows the row's
                    // current place.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
        }
        holder.tv_name.setText(list.get(position).getName());
        // Each bind sets the colour explicitly, so a recycled row can't keep the highlight from an
        // earlier entry; for tv "Oak", only the row named "Oak" turns #3ED3A7.
        if(tv != null && tv.equals(list.get(position).getName())){
            holder.tv_name.setTextColor(Color.parseColor("#3ED3A7"));
        } else {
            holder.tv_name.setTextColor(Color.parseColor("#333333"));
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }


    public class Holder extends RecyclerView.ViewHolder {

        TextView tv_name;
        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
        }
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
