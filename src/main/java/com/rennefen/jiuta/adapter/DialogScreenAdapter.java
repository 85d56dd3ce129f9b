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

public class DialogScreenAdapter extends RecyclerView.Adapter<DialogScreenAdapter.Holder> {

    private Context mContext;
    /**
     * Name of the selected entry, compared by exact string equality; null means nothing is
     * highlighted.
     */
    private String tv;
    private List<ClassGoodsBean.type> list;

    public DialogScreenAdapter(Context mContext,List<ClassGoodsBean.type> list ,String tv) {
        this.mContext = mContext;
        this.list = list;
        this.tv = tv;
    }

    @Override
    public DialogScreenAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_item, parent, false);
        SupportMultipleScreensUtil.scale(view);
        return new DialogScreenAdapter.Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, final int position) {
        // The handler is attached only if a listener is set when the row is bound.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap reports the layout position current at tap time, not the position
                    // captured at bind.
                    int layoutPosition = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, layoutPosition);
                }
            });
        }
        holder.tv_name.setText(list.get(position).getName());
        // Both branches set a colour because rows are recycled: for tv "Sofa", a row named "Sofa"
        // turns #3ED3A7 and a reused row that was highlighted before goes back to #333333.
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
