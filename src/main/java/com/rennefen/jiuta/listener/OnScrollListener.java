package com.rennefen.jiuta.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once each time a downward scroll brings the last item (the load-more footer)
 * fully into view; an empty footer has no height, so it never counts as partly visible.
 */
public abstract class OnScrollListener extends RecyclerView.OnScrollListener {
    private boolean atEnd;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        boolean end = manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1;
        if (end && !atEnd && dy > 0) {
            onLoadMore();
        }
        atEnd = end;
    }

    public abstract void onLoadMore();
}
