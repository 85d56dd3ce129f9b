package com.rennefen.jiuta.listener;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore once each time a downward scroll brings the last item (the load-more footer)
 * into view.
 */
public abstract class OnScrollListener extends RecyclerView.OnScrollListener {
    private boolean atEnd;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Completely visible: the footer is empty (zero height) until it shows a state, and an
        // empty view at the bottom edge counts as completely but not as partly visible.
        boolean end = manager.findLastCompletelyVisibleItemPosition() == manager.getItemCount() - 1;
        if (end && !atEnd && dy > 0) {
            onLoadMore();
        }
        atEnd = end;
    }

    public abstract void onLoadMore();
}
