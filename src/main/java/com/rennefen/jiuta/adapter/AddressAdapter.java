/*
 * Shows a list of shipping addresses, one row per AddressListBean, and passes row taps and long
 * presses to a listener set from outside. Each row view carries its holder as a tag under
 * R.id.address_holder. The adapter itself is registered as the click and long-click listener on
 * every row, so it can read the current position with getAdapterPosition. removeData drops an
 * entry from the list and notifies the RecyclerView, so positions that later reach the listener
 * shift down by one.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.AddressListBean;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.RecyclerViewHolder> implements View.OnClickListener,View.OnLongClickListener{
    /**
     * The constructor stores the caller's list itself, so removeData also removes the entry from
     * the caller's list.
     */
    private List<AddressListBean> mDataList;
    private Context context;

    public AddressAdapter(Context context, List<AddressListBean> mDataList) {
        this.mDataList = mDataList;
        this.context = context;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Falls back to the parent's context when the constructor was given null.
        if (context == null) {
            context = parent.getContext();
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addressmanager_layout, parent, false);
        //屏幕适配
        SupportMultipleScreensUtil.scale(view);
        RecyclerViewHolder holder = new RecyclerViewHolder(view);
        // Storing the holder on the view lets onClick and onLongClick map the tapped view back to
        // its row without a separate listener per row.
        view.setTag(R.id.address_holder,holder);
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        view.setOnLongClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, final int position) {
        // The four address parts are joined with no separator, so province A, city B, county C and
        // detail D show as ABCD.
        holder.addressTv.setText(mDataList.get(position).getProvince()+mDataList.get(position).getCity()+mDataList.get(position).getCounty()+mDataList.get(position).getDetail());
        holder.NameTelTv.setText(mDataList.get(position).getName()+"  "+mDataList.get(position).getPhone());
        //是否默认，1默认
        if(mDataList.get(position).getIs_default().equals("1")){
            holder.defaultTv.setVisibility(View.VISIBLE);
        }else {
            holder.defaultTv.setVisibility(View.GONE);
        }
    }

    // 设置RecyclerView的行数
    @Override
    public int getItemCount() {
        if (mDataList.size()>0) {
            return mDataList.size();
        } else {
            return 0;
        }
    }

    @Override
    public void onClick(View v) {
        // The position is read when the tap happens, so after removeData(0) a tap on what used to
        // be row 2 reports 1.
        RecyclerViewHolder holder = (RecyclerViewHolder) v.getTag(R.id.address_holder);
        if (mOnItemClickLitener != null){
            mOnItemClickLitener.onItemClick(v, holder.getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        RecyclerViewHolder holder = (RecyclerViewHolder) v.getTag(R.id.address_holder);
        if (mOnItemClickLitener != null){
            mOnItemClickLitener.onItemLongClick(v, holder.getAdapterPosition());
        }
        // Returning true consumes the long press, so releasing it delivers no click.
        return true;
    }

    private OnItemClickLitener mOnItemClickLitener;

    //点击接口
    public interface OnItemClickLitener{
        void onItemClick(View view,int position);
        void onItemLongClick(View view,int postion);
    }

    //补充点击事件
    public void setmOnItemClickLitener(OnItemClickLitener mOnItemClickLitener) {
        this.mOnItemClickLitener = mOnItemClickLitener;
    }

    //ViewHolder控件的实例化
    public class RecyclerViewHolder extends RecyclerView.ViewHolder {
        TextView addressTv;
        TextView NameTelTv;
        TextView defaultTv;//默认地址显示

        RecyclerViewHolder(View view) {
            super(view);
            addressTv= (TextView) view.findViewById(R.id.addressTv);
            NameTelTv= (TextView) view.findViewById(R.id.NameTelTv);
            defaultTv=(TextView) view.findViewById(R.id.defaultTv);
        }

    }

    /**
     * Calling notifyItemRemoved after the removal keeps the RecyclerView's positions in step with
     * the list; position must be from 0 to size-1, otherwise List.remove throws
     * IndexOutOfBoundsException.
     */
    public void removeData(int position) {
        mDataList.remove(position);
        notifyItemRemoved(position);
    }
}
