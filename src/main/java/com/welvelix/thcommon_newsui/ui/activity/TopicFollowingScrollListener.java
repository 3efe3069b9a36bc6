/*
 * Watches the topic following list: any scroll state change posts a task that closes the adapter's
 * more view, and each scroll shows the back-to-top button past the fifth item and requests the
 * next page near the end.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.AppContext;

public final class TopicFollowingScrollListener extends RecyclerView.OnScrollListener {
    
    public final TopicFollowingActivity activity;
    
    public TopicFollowingScrollListener(TopicFollowingActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        AppContext.post(new ScrollTaskRunnable(this, 0));
    }
    
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
        
        activity.getBinding();
        // The top button appears once the first visible item is at position 6 or later.
        if (firstItemPosition > 5) {
            activity.getBinding().topBtn.setVisibility(View.VISIBLE);
        } else {
            activity.getBinding().topBtn.setVisibility(View.GONE);
        }
        
        if (activity.isLoading
            || activity.isAllLoaded) {
            return;
        }
        // Load the next page once the end of the list is visible
        if ((visibleItemCount + firstItemPosition) >= totalItemCount && firstItemPosition >= 0) {
            // The loading flag is raised even when there is no cursor, which stops further loads
            // here until something clears it.
            activity.isLoading = true;
            if (!TextUtils.isEmpty(activity.nextCursor)) {
                activity.loadTopics(activity.nextCursor, null);
            }
            activity.adapter.setShowNewsOperate(true);
        }
    }
}
