/*
 * Reacts to page changes in the video news pager. It decides whether the change was a swipe, and
 * if so pauses playback on forward moves and logs the direction. It then records the new position,
 * tracks its impression, plays it and rebinds the page to the listener. The fragment's position
 * and scroll flags are read and written here as shared state.
 */
package app.callbacks;

import androidx.viewpager2.widget.ViewPager2;

import analytics.EventTracker;
import news.holder.VideoNewsState;

import java.util.HashMap;

public final class TabSwipeListener extends ViewPager2.OnPageChangeCallback {
    public final VideoNewsFragment host;

    public TabSwipeListener(VideoNewsFragment host) {
        this.host = host;
    }

    @Override
    public final void onPageSelected(int position) {
        // -1 means no page has been completed yet, so the first selection is never a swipe.
        // Changes made while scrollingToTop is set are not counted either.
        boolean isSwipe = host.lastCompletedPosition != -1 && host.lastCompletedPosition != position && !host.scrollingToTop;

        // Only forward swipes lock the hint and pause playback.
        if (isSwipe && position > host.lastCompletedPosition) {
            host.swipeHintLocked = true;
            host.pausePlayback();
        }
        //滑动
        if (host.lastCompletedPosition != -1 && host.lastCompletedPosition != position && !host.scrollingToTop) {
            // Example: moving from 2 to 3 logs "up", and moving from 3 to 2 logs "down".
            String direction = position > host.lastCompletedPosition ? "up" : "down";
            HashMap<String, Object> swipeEvent = new HashMap<>();
            swipeEvent.put("tab", host.getTabName());
            swipeEvent.put("direction", direction);
            EventTracker.getInstance().trackEvent("CLK_SwipeVideoNews", swipeEvent);
        }

        // The flag is cleared and the position stored so the next selection compares against this
        // page. currentPos is set before playCurrent runs.
        host.scrollingToTop = false;
        host.lastCompletedPosition = position;
        host.trackImpression(position);
        host.currentPos = position;
        host.playCurrent();

        VideoNewsFragment.VideoNewsListener listener = host.getListener();
        if (listener != null) {
            host.bindPage(listener, position);
            VideoNewsState feedItem = host.getCurrentVideo();
            // onFeedEmpty runs only after a swipe that leaves a current video.
            if (isSwipe && feedItem != null) {
                listener.onFeedEmpty();
            }
        }
    }
}
