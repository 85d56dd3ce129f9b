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

public class ClassifiRoomAdapter extends RecyclerView.Adapter<ClassifiRoomAdapter.Hodle> {

    /**
     * This empty list is replaced by the constructor argument; a null argument makes getItemCount
     * return 0 so onBindViewHolder is never called.
     */
    public List<ClassListBean.classify> list = new ArrayList<>();
    private Context mContext;

    public ClassifiRoomAdapter(Context mContext, List<ClassListBean.classify> list) {
        this.mContext = mContext;
        this.list = list;
    }

    @Override
    public ClassifiRoomAdapter.Hodle onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_room_fragment,parent,false);
        SupportMultipleScreensUtil.scale(view);
        return new ClassifiRoomAdapter.Hodle(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final Hodle hodle, final int position) {
        // No click handler is set when the listener is still null at bind time; a listener
        // registered later reaches only rows bound after that.
        if(mOnItemClickListener != null){
            hodle.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the holder's layout position at tap time, so the reported index
                    // follows the row's current place in the list.
                    int layoutPosition = hodle.getLayoutPosition();
                    mOnItemClickListener.onItemClick(hodle.itemView,layoutPosition);
                }
            });
        }
        // Rows whose picture path is null or empty make no Glide request.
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
