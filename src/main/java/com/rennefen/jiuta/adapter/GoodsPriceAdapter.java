/*
 * Lists product option values as selectable text chips, showing either each entry's spec or its
 * color depending on the type chosen at construction. Row clicks go to a listener registered
 * through setOnItemClickListener, which reports the clicked row's position.
 */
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
import com.rennefen.jiuta.bean.GoodsPriceBean;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.ArrayList;
import java.util.List;

public class GoodsPriceAdapter extends RecyclerView.Adapter<GoodsPriceAdapter.Holder> {
    private Context mContext;
    private List<GoodsPriceBean.other> list = new ArrayList<GoodsPriceBean.other>();
    /**
     * Chooses which field is shown: 1 shows getGuige(), 2 shows getColor().
     */
    private int type;

    public GoodsPriceAdapter(Context mContext, List<GoodsPriceBean.other> list, int type) {
        this.mContext = mContext;
        this.list = list;
        this.type = type;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(mContext).inflate(R.layout.item_goodsprice, parent, false);
        SupportMultipleScreensUtil.scale(inflate);
        return new Holder(inflate);
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        // Text color and background are reset to black and tv_bg on every bind, so any styling a
        // recycled view carried is replaced.
        holder.tv_value.setTextColor(Color.parseColor("#000000"));
        holder.tv_value.setBackgroundResource(R.drawable.tv_bg);
        // The click handler is attached only if a listener was set before this row was bound; rows
        // bound earlier stay without one.
        if (mOnItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects the row's current layout
                    // position, not the one it had when bound.
                    int pos = holder.getLayoutPosition();
                    mOnItemClickListener.onItemClick(holder.itemView, pos);
                }
            });
        }

        // For any type other than 1 or 2 the text is left unchanged, keeping whatever the view
        // showed before.
        if (type == 1) {
            holder.tv_value.setText(list.get(position).getGuige());
        } else if (type == 2) {
            holder.tv_value.setText(list.get(position).getColor());
        }
    }

    @Override
    public int getItemCount() {
        return list != null ? list.size() : 0;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView tv_value;

        public Holder(@NonNull View itemView) {
            super(itemView);
            tv_value = itemView.findViewById(R.id.tv_value);
        }
    }

    /**
     * Call before the list is bound so every row gets the click handler.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
