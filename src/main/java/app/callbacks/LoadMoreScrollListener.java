/*
 * Drives a news list from its scroll events: once the list has moved past its first rows it shows
 * a back-to-top button, and near the end it starts the next page. The owning fragment holds the
 * shared state: loading and cacheUsed gate requests, and cursor decides whether one is sent.
 */
package app.callbacks;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.AppContext;

public final class LoadMoreScrollListener extends RecyclerView.OnScrollListener {

    public final NewsListFragment2 owner;

    public LoadMoreScrollListener(NewsListFragment2 owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onScrollStateChanged(@NonNull final RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Every scroll state change posts a DeferredRunnable of kind 0, which reads
        // owner.newsAdapter only when it runs.
        AppContext.post(new DeferredRunnable(this, 0));
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        LinearLayoutManager llm = (LinearLayoutManager) recyclerView.getLayoutManager();
        int visibleItemCount = llm.getChildCount();
        int totalItemCount = llm.getItemCount();
        int firstVisibleItemIndex = llm.findFirstVisibleItemPosition();

        NewsListFragment2 fragment = owner;
        View view = fragment.moveTopButton;
        if (view != null) {
            if (firstVisibleItemIndex > 5) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        if (!fragment.loading && !fragment.cacheUsed) {
            // Example: 8 visible rows starting at index 32 of 40 gives 40 >= 40, so loading
            // starts; a first position of -1, meaning nothing is laid out, is rejected.
            if (visibleItemCount + firstVisibleItemIndex >= totalItemCount &&
                    firstVisibleItemIndex >= 0) {
                // loading is set even when there is no cursor, and this method never clears it.
                fragment.loading = true;
                if (owner.cursor != null) {
                    owner.presenterHolder
                            .getPresenter().onStatusChanged(false, 1, owner.cursor, false);
                } else {
                    NewsListFragment2.LOG.debug("load all news. no more news.");
                }
                owner.newsAdapter.setShowNewsOperate(true);
            }
        }
    }
}
