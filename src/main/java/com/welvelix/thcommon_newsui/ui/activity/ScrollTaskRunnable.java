/*
 * A posted task whose mode picks one of three jobs: mode 0 closes the more view of the topic
 * following list adapter, mode 1 advances the video news pager by one page, and any other mode
 * reports a missing news category to a follow-source callback with error 10005.
 */
package com.welvelix.thcommon_newsui.ui.activity;

import app.ui.binding.ViewPagerBinding;
import app.explore.ui.NewsListAdapter2;
import app.explore.ui.VideoNewsAdapter;
import app.callback2.FollowSourceCallback;
import error.ApiError;
import app.callbacks.VideoNewsFragment;

public final class ScrollTaskRunnable implements Runnable {
    public final int mode;
    public final Object target;
    public ScrollTaskRunnable(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                NewsListAdapter2 newsAdapter = ((TopicFollowingScrollListener) this.target).activity.adapter;
                if (newsAdapter != null) {
                    newsAdapter.closeMoreView();
                    return;
                }
                return;
                
            case 1:
                VideoNewsFragment fragment = (VideoNewsFragment) this.target;
                ViewPagerBinding binding = fragment.binding;
                VideoNewsAdapter adapter = fragment.adapter;
                
                // Auto-advance runs only while the fragment is resumed and visible to the user
                // with its binding and adapter in place; otherwise the task ends quietly.
                if (binding == null || adapter == null || !fragment.resumed || !fragment.userVisible) {
                    return;
                }
                
                // Move to the next video, or stop at the last one
                int next = fragment.currentPos + 1;
                // With 5 items and current position 3, next is 4 and the pager animates there
                // after the progress ticker is removed; at position 4, next is 5 and playback
                // pauses with the cover shown.
                if (next < adapter.items.size()) {
                    fragment.mainHandler.removeCallbacks(fragment.progressTicker);
                    fragment.scrollingToTop = true;
                    binding.pager.setCurrentItem(next, true);
                } else {
                    fragment.pauseAndShowCover(true);
                }
                return;
                
            default:
                FollowSourceCallback followSourceCallback = (FollowSourceCallback) this.target;
                followSourceCallback.onItemSelected(new ApiError(10005, "News category json is null."));
        }
    }
}
