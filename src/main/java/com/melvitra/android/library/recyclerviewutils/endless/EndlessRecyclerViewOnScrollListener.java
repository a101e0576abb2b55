package com.melvitra.android.library.recyclerviewutils.endless;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks for the next page when a list under a LinearLayoutManager is scrolled to within
 * visibleThreshold items of its end. After asking it waits until the list has grown before it
 * asks again; a list that shrinks starts over at page 0.
 */
public abstract class EndlessRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

    private final int visibleThreshold;
    private int currentPage = 0;
    private int previousTotalItemCount = 0;
    private boolean loading = true;

    public EndlessRecyclerViewOnScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        onScroll(recyclerView, dx, dy);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        final int totalItemCount = layoutManager.getItemCount();
        final int lastVisibleItem = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();

        if (totalItemCount < previousTotalItemCount) {
            currentPage = 0;
            previousTotalItemCount = totalItemCount;
            loading = totalItemCount == 0;
        }
        if (loading && totalItemCount > previousTotalItemCount) {
            loading = false;
            previousTotalItemCount = totalItemCount;
        }
        if (!loading && lastVisibleItem + visibleThreshold >= totalItemCount) {
            loading = true;
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
        }
    }

    /**
     * Called once per page when the end of the list comes near.
     *
     * @param currentPage     number of the page asked for, from 1
     * @param totalItemsCount items in the list when asking
     */
    public abstract void onLoadMore(int currentPage, int totalItemsCount);

    /** Called on every scroll, before the end check. */
    public abstract void onScroll(RecyclerView recyclerView, int dx, int dy);
}
