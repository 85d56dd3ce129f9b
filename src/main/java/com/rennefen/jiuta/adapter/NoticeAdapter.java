/*
 * Shows a list of notice beans in a RecyclerView, one row per bean, with each row giving the
 * bean's time, title and content text. onCreateViewHolder inflates the row layout and rescales it
 * for the screen. The holder caches the three TextViews, and onBindViewHolder copies the bean at
 * the given position into them.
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
import com.rennefen.jiuta.bean.NoticeBean;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

import java.util.List;

/**
 * 项目：JiuTa
 * 描述：通知适配器
 */

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;

    /**
     * The list is kept by reference, so changes the caller makes to it show up once the adapter is
     * told to refresh.
     */
    private List<NoticeBean> mDataList;

    public NoticeAdapter(Context context, List<NoticeBean> mDataList) {
        this.mDataList = mDataList;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_noticelist_layout, parent, false);
        //分辨率适配
        SupportMultipleScreensUtil.scale(view);

        return new RecyclerViewHolder(view);

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only ever returns a RecyclerViewHolder.
        RecyclerViewHolder recyclerViewHolder = (RecyclerViewHolder) holder;
        recyclerViewHolder.noticeTimeTv.setText(mDataList.get(position).getAddtime());
        recyclerViewHolder.noticeTitleTv.setText(mDataList.get(position).getTitle());
        recyclerViewHolder.noticeContetnTv.setText(mDataList.get(position).getContent());
    }

    @Override
    public int getItemCount() {
        // The list size is the row count, so an empty list shows no rows; the list itself must not
        // be null.
        return mDataList.size() ;
    }

    private class RecyclerViewHolder extends RecyclerView.ViewHolder {

        TextView noticeTimeTv;
        TextView noticeTitleTv;
        TextView noticeContetnTv;

        RecyclerViewHolder(View itemView) {
            super(itemView);
            noticeTimeTv=itemView.findViewById(R.id.noticeTimeTv);
            noticeTitleTv=itemView.findViewById(R.id.noticeTitleTv);;
            noticeContetnTv=itemView.findViewById(R.id.noticeContetnTv);;

        }
    }
}
