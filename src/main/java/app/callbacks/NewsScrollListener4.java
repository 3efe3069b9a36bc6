/*
 * Scroll listener for the for-you feed that reads and updates fields on its fragment. Any
 * scroll-state change collapses the open "more" view in both adapters. Each scroll toggles the
 * back-to-top button and may request the next page. In this class only the no-cursor branch clears
 * isLoading, so after a request it stays set until something else resets it.
 */
package app.callbacks;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class NewsScrollListener4 extends RecyclerView.OnScrollListener {
    public final ForYouNewsFragment screen;

    public NewsScrollListener4(ForYouNewsFragment fragment) {
        screen = fragment;
    }

    @Override
    public final void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (screen.topAdapter != null) {
            screen.topAdapter.closeMoreView();
        }
        if (screen.feedAdapter != null) {
            screen.feedAdapter.closeMoreView();
        }
    }

    @Override
    public final void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Assumes a LinearLayoutManager; a list with no manager yet is skipped.
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        if (screen.moveTopButton != null) {
            // Position 6 shows the button, and position 5 hides it.
            screen.moveTopButton.setVisibility(firstVisibleItemPosition > 5 ? View.VISIBLE : View.GONE);
        }

        // Request the next page once the last item is on screen.
        if (!screen.isLoading && !screen.needsRefresh && (layoutManager.getChildCount() + firstVisibleItemPosition) >= layoutManager.getItemCount() && firstVisibleItemPosition >= 0) {
            // Set before the request so that the scroll events that follow do not fire it again.
            screen.isLoading = true;
            if (screen.cursorJson != null) {
                screen.presenterHolder.getPresenter().onStatusChanged(false, 1, screen.cursorJson, false);
            } else {
                ForYouNewsFragment.LOG.debug("load all news. no more news.");
                screen.isLoading = false;
            }
            screen.feedAdapter.setShowNewsOperate(true);
        }
    }
}
