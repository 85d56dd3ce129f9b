/*
 * Wraps another RecyclerView adapter and adds one footer row after its items to show load-more
 * state. Every position but the last is passed straight to the wrapped adapter, and the last is a
 * footer whose content follows mLoadingState. That state is set by setLoadState, and custom footer
 * views and height are set by the other setters.
 */
package com.rennefen.jiuta.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.rennefen.jiuta.R;
import com.rennefen.jiuta.util.SupportMultipleScreensUtil;

public class LoadMoreWrapper extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Footer states accepted by setLoadState; COMPLETE is the initial state and shows an empty
     * footer.
     */
    public final int LOADING = 1;
    public final int LOADING_COMPLETE = 2;
    public final int LOADING_END = 3;
    private final int TYPE_ITEM = 1;
    private final int TYPE_FOOTER = 2;
    private int mLoadingState = LOADING_COMPLETE;
    /**
     * 原有的适配器
     */
    private RecyclerView.Adapter<RecyclerView.ViewHolder> mAdapter;
    private View mLoadingView;
    private View mLoadingEndView;
    private int mLoadingViewHeight;
    private Context mContext;

    public LoadMoreWrapper(RecyclerView.Adapter<RecyclerView.ViewHolder> adapter) {
        mAdapter = adapter;
    }

    @Override
    public int getItemViewType(int position) {
        // The footer is always the last position, e.g. 10 wrapped items give 11 rows with the
        // footer at position 10, and an empty wrapped adapter gives only the footer at position 0.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else
            return TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The context is kept here because onBindViewHolder needs it to inflate the default footer
        // contents.
        mContext = parent.getContext();
        if (viewType == TYPE_FOOTER) {
            View inflate = LayoutInflater.from(mContext).inflate(R.layout.layout_loading_footer, parent, false);
            SupportMultipleScreensUtil.scale(inflate);
            return new LoadMoreViewHolder(inflate);
        } else {
            //否则执行原有的创建ViewHolder
            return mAdapter.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LoadMoreViewHolder) {
            LoadMoreViewHolder loadMoreHolder = (LoadMoreViewHolder) holder;
            // Clearing first stops views from stacking up on rebind and detaches a custom view
            // before it is added again.
            loadMoreHolder.rlLoadingFooter.removeAllViews();
            if (mLoadingViewHeight > 0) {
                // Assumes the footer container's layout params are RelativeLayout.LayoutParams; a
                // height of 0 or less keeps the layout's own height.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) loadMoreHolder.rlLoadingFooter.getLayoutParams();
                layoutParams.height = mLoadingViewHeight;
                loadMoreHolder.rlLoadingFooter.setLayoutParams(layoutParams);
            }
            switch (mLoadingState) {
                case LOADING:
                    // A custom loading view set through setLoadingView wins over the default
                    // layout_loading view.
                    if (mLoadingView != null) {
                        loadMoreHolder.rlLoadingFooter.addView(mLoadingView);
                    }else{
                        View inflate = View.inflate(mContext, R.layout.layout_loading, null);
                        SupportMultipleScreensUtil.scale(inflate);
                        loadMoreHolder.rlLoadingFooter.addView(inflate);
                    }
                    break;
                case LOADING_END:
                    if (mLoadingEndView != null)  {
                        loadMoreHolder.rlLoadingFooter.addView(mLoadingEndView);
                    }else{
                        View inflate = View.inflate(mContext, R.layout.layout_loading_end, null);
                        SupportMultipleScreensUtil.scale(inflate);
                        loadMoreHolder.rlLoadingFooter.addView(inflate);
                    }
                    break;
                // The complete state leaves the footer empty.
                case LOADING_COMPLETE:
                    break;
            }
        } else {
            //否则执行原有的绑定ViewHolder
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getItemCount() {
        // Always one more than the wrapped adapter, for the footer.
        return mAdapter.getItemCount() + 1;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // With a grid, the footer must take the whole row; e.g. with a span count of 3 the footer
        // spans 3 and every other item spans 1. This replaces any span lookup already set on the
        // manager.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    //如果当前是footer的位置，那么该item占据整行，正常情况下占据1个单元格
                    return getItemViewType(position) == TYPE_FOOTER ? gridManager.getSpanCount() : 1;
                }
            });
        }
    }

    private class LoadMoreViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlLoadingFooter;

        LoadMoreViewHolder(View view) {
            super(view);
            rlLoadingFooter = (RelativeLayout) view.findViewById(R.id.rl_loading_footer);
        }
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadingState 1.正在加载 2.加载完成 3.加载到底
     */
    public void setLoadState(int loadingState) {
        // A full refresh is used to rebind the footer with the new state.
        this.mLoadingState = loadingState;
        this.notifyDataSetChanged();
    }

    /**
     * 设置自定义的loadingView
     *
     * @param loadingView
     */
    public void setLoadingView(View loadingView) {
        // Takes effect on the next footer bind; no refresh is triggered here.
        this.mLoadingView = loadingView;
    }

    /**
     * 设置自定义的loadingEndView
     *
     * @param loadingEndView
     */
    public void setLoadingEndView(View loadingEndView) {
        this.mLoadingEndView = loadingEndView;
    }

    /**
     * 设置自定义loadingViewHeight
     *
     * @param loadingViewHeight
     */
    public void setLoadingViewHeight(int loadingViewHeight) {
        // Applied on the next footer bind; values of 0 or less keep the layout height.
        this.mLoadingViewHeight = loadingViewHeight;
    }
}
