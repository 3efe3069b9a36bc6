package app.callbacks;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welvelix.common.AppContext;

/**
 * Monitors vertical scroll state to trigger infinite scrolling and auto-hide UI elements
 * like the move-to-top button.
 */
public final class NewsScrollListener extends RecyclerView.OnScrollListener {
    public final FollowNewsFragment presenter;

    public NewsScrollListener(FollowNewsFragment presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    /**
     * Hides the "More News" UI indicator after a scroll state change.
     */
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // Every state change, idle or not, posts a hide of both load-more views.
        AppContext.runOnUiThread(new TaggedRunnable(this, 0));
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) return;

        // Show the move-to-top button once the first visible item is past position 5
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (presenter.moveTopButton != null) {
            // Position 6 or above shows the button; positions 0 to 5 and -1, an empty list, hide
            // it.
            presenter.moveTopButton.setVisibility(firstVisibleItemPosition > 5 ? View.VISIBLE : View.GONE);
        }

        // Guard against redundant or invalid pagination triggers. We only proceed if we aren't
        // already fetching, haven't reached the absolute end of the list, and are actually at the
        // bottom.
        if (presenter.requesting || presenter.reachedEnd || layoutManager.getChildCount() + firstVisibleItemPosition < layoutManager.getItemCount() || firstVisibleItemPosition < 0) return;
        // The flag is set before the request so later scroll callbacks cannot start a second
        // fetch; it is not reset here, even when no cursor exists.
        presenter.requesting = true;
        // A null cursor means there is no further page, so only a log is written.
        if (presenter.nextCursor != null) {
            // Request the next page of news
            presenter.emptyGroup.setVisibility(View.GONE);
            presenter.presenterHolder.getPresenter().onResultsReady(presenter.followingSourceIds, presenter.nextCursor, true, false, false);
        } else {
            FollowNewsFragment.LOG.debug("load all news. no more news.");
        }
        // This runs on every pass past the guard and assumes the secondary adapter exists, unlike
        // the null checks in the load-more hide.
        presenter.secondaryNewsAdapter.setShowNewsOperate(true);
    }
}
