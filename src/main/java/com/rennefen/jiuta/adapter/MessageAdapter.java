/*
 * Shows one row per friend entry in the bound MessageListBean, with the friend's picture and
 * title, plus the content and an unread marker taken from the matching entry in the news list.
 * Rows are inflated and scaled once, then rebound as they scroll, so each bind resets the text and
 * marker before the news lookup fills them. Click and long-click callbacks are optional and
 * receive the holder's current layout position.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.rennefen.jiuta.R;
import com.rennefen.jiuta.bean.MessageListBean;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    /**
     * Replaced by the constructor argument; if that argument is null, getItemCount reports zero
     * rows.
     */
    public MessageListBean data = new MessageListBean();
    private Context context;

    public MessageAdapter(Context context,MessageListBean data) {
        this.data=data;
        this.context = context;
    }
    @Override
    public int getItemCount() {
        // Counts friends only, so a missing bean, errno section or friend list yields zero rows
        // and no row is bound.
        return (data != null && data.getErrno() != null && data.getErrno().getFriend() != null)
                ? data.getErrno().getFriend().size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the layout's root layout params are not resolved against
        // the RecyclerView.
        View view = View.inflate(parent.getContext(), R.layout.item_messagelist_layout, null);
        SupportMultipleScreensUtil.scale(view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {
        // Clears text left from the row's previous use, and stays empty when no news entry matches
        // this friend.
        viewHolder.messageContentTv.setText("");
        // Listeners are attached only if registered before binding, so a listener set later
        // reaches only rows bound after that.
        if (mListener != null) {
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the position when the click happens, so a row that moved since it was
                    // bound reports where it sits now.
                    int position = viewHolder.getLayoutPosition();
                    mListener.onItemClick(viewHolder.itemView,position);
                }
            });
        }
        if(mOnItemLongClickListener!=null){
            viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = viewHolder.getLayoutPosition();
                    mOnItemLongClickListener.onItemLongClick(viewHolder.itemView,position);
                    return true;
                }
            });
        }

        // Hidden by default so a recycled row does not keep another friend's marker.
        viewHolder.msgTipIv.setVisibility(View.GONE);
        // With a null pic, the row's earlier picture is cleared.
        if(data.getErrno().getFriend().get(position).getPic()!=null){
            Glide.with(context).load(data.getErrno().getFriend().get(position).getPic()).into(viewHolder.msgStoreIv);
        }else
            Glide.with(context).clear(viewHolder.msgStoreIv);
        viewHolder.msgStoreNameTv.setText(data.getErrno().getFriend().get(position).getTitle());
        // 设置消息
        for(int i=0; i<data.getErrno().getNews().size(); i++){
            if(data.getErrno().getFriend().get(position).getFid().equals(data.getErrno().getNews().get(i).getSend_id())){
                // Num is compared as text, so only the exact string "0" hides the marker.
                if(data.getErrno().getNews().get(i).getNum().equals("0")){
                    viewHolder.msgTipIv.setVisibility(View.GONE);
                }else{
                    viewHolder.msgTipIv.setVisibility(View.VISIBLE);
                }
                viewHolder.messageContentTv.setText(data.getErrno().getNews().get(i).getContent());

            }
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        TextView msgStoreNameTv, messageContentTv;
        ImageView msgStoreIv, msgTipIv;
        public ViewHolder(View view){
            super(view);
            msgStoreNameTv = (TextView)view.findViewById(R.id.msgStoreNameTv);
            messageContentTv = (TextView)view.findViewById(R.id.messageContentTv);
            msgStoreIv = (ImageView)view.findViewById(R.id.msgStoreIv);
            msgTipIv = (ImageView)view.findViewById(R.id.msgTipIv);
        }
    }

    private MyItemClickListener mListener;
    public interface MyItemClickListener {
        public void onItemClick(View view,int postion);
    }
    public void setOnItemClickListener(MyItemClickListener listener) {
        this.mListener = listener;
    }

    //长按监听器
    private OnItemLongClickListener mOnItemLongClickListener;

    public interface OnItemLongClickListener {
        void onItemLongClick(View view, int position);
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.mOnItemLongClickListener = listener;
    }
}
