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

public class ClassifiSytleAdapter extends RecyclerView.Adapter<ClassifiSytleAdapter.Hodle> {

    /**
     * The constructor swaps in the caller's list; if that is null, getItemCount returns 0 so
     * binding never indexes into it.
     */
    public List<ClassListBean.classify> list = new ArrayList<>();
    private Context mContext;

    public ClassifiSytleAdapter(Context mContext, List<ClassListBean.classify> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ClassifiSytleAdapter.Hodle onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_room_fragment,parent,false);
        SupportMultipleScreensUtil.scale(view);
        return new ClassifiSytleAdapter.Hodle(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Hodle hodle, final int position) {
        // Attaching the handler depends on the listener being non-null at bind time; set it before
        // the adapter is attached so every row gets it.
        if(mOnItemClickListener != null){
            hodle.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Uses getLayoutPosition at tap time, so the index passed on reflects the
                    // row's current layout slot.
                    int layoutPosition = hodle.getLayoutPosition();
                    mOnItemClickListener.onItemClick(hodle.itemView,layoutPosition);
                }
            });
        }
        // An empty or null picture path means no image request is sent for this row.
        if(list.get(position).getPic() != null && !list.get(position).getPic().equals("")){
            Glide.with(mContext).load(list.get(position).getPic()).into(hodle.roomTypeIv);
        }
        hodle.roomTypeNameTv.setText(list.get(position).getClassname());
        hodle.roomTypeEngNameTv.setText(list.get(position).getClassname_e());
    }

    @Override
    public int getItemCount() {
        return list != null? list.size() : 0;
    }

    public class Hodle extends RecyclerView.ViewHolder {
        ImageView roomTypeIv;
        TextView roomTypeNameTv;
        TextView roomTypeEngNameTv;
        public Hodle(@NonNull View itemView) {
            super(itemView);
            roomTypeIv = itemView.findViewById(R.id.roomTypeIv);
            roomTypeNameTv = itemView.findViewById(R.id.roomTypeNameTv);
            roomTypeEngNameTv = itemView.findViewById(R.id.roomTypeEngNameTv);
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
