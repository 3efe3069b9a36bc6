/*
 * Watches scrolling of the news list on NewsFollowingActivity. Any scroll-state change closes an
 * open item menu, and each scroll shows or hides the back-to-top button and, once the list end is
 * visible, requests the next page of the followed source's news. Paging state is shared with the
 * activity through its isLoading, isLastPage, sourceInfo and nextPageToken fields.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.thcommon_newscore.data.entity.NewsSourceItemInfo;

import com.welvelix.common.AppContext;

public final class NewsFollowingScrollListener extends RecyclerView.OnScrollListener {

    public final NewsFollowingActivity activity;

    public NewsFollowingScrollListener(NewsFollowingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Every scroll-state change closes an open item "more" view, posted like
        // TopicFollowingScrollListener's so it runs after the scroll state settles.
        AppContext.post(() -> {
            if (activity.newsAdapter != null) {
                activity.newsAdapter.closeMoreView();
            }
        });
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // The casts assume a LinearLayoutManager; any other layout manager throws
        // ClassCastException here.
        int visibleItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getChildCount();
        int totalItemCount = ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount();

        int firstItem = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        activity.getBinding();
        // The button appears once the first visible item is past position 5, e.g. from position 6.
        if (firstItem > 5) {

            this.activity.getBinding().moveTopBtn.setVisibility(View.VISIBLE);

        } else {

            this.activity.getBinding().moveTopBtn.setVisibility(View.GONE);
        }
        // Loads more when the visible items reach the end, e.g. 10 visible from position 40 of 50
        // gives 40 + 10 >= 50. firstItem >= 0 excludes the NO_POSITION value of -1 that an empty
        // list returns.
        if (!activity.isLoading
                && !activity.isLastPage
                && (visibleItemCount + firstItem) >= totalItemCount
                && firstItem >= 0) {
            // Set before the request so later scroll events start no second load; this listener
            // never clears it.
            activity.isLoading = true;
            NewsSourceItemInfo newsSourceItemInfo = activity.sourceInfo;
            if (newsSourceItemInfo != null) {
                int sourceId = newsSourceItemInfo.getId();
                String pageTokenItemId = activity.nextPageToken;
                activity.loadSourceNews(sourceId, pageTokenItemId, true);
            }
            // Runs whether or not a load was started.
            activity.newsAdapter.setShowNewsOperate(true);
        }
    }
}
