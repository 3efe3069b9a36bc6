/*
 * Shows timed subtitle text on a SubtitleTextView in step with a bound video player. A subtitle
 * file is parsed on a background thread, and its item list is installed on the main thread; a load
 * generation counter drops stale results. While enabled, unpaused and bound, a dedicated
 * HandlerThread receives refresh messages and asks the player for its position on the main thread.
 * That position goes to updateCurrentSubtitle, which finds the matching item by checking the
 * current item, then a small preload window, then a binary search, and schedules the next refresh.
 * View changes are posted to the main thread, and listeners are told when a cue starts or ends and
 * when a load finishes.
 */
package com.welvelix.thvideoplayer.business.subtitle;

import android.os.Handler;
import android.os.HandlerThread;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.welvelix.common.AppContext;
import com.welvelix.common.ThLog;
import com.welvelix.common.ThThread;
import com.welvelix.thvideoplayer.business.videoplayer.VideoPlayerContracts;
import com.welvelix.thvideoplayer.model.SubtitleItem;
import com.welvelix.thvideoplayer.model.SubtitleStyle;
import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;

import java.util.List;

public class SubtitleRenderer {
    private static final ThLog gDebug = ThLog.createCommonLogger("SubtitleRenderer");



    /**
     * The single message type that drives the refresh loop on the work thread.
     */
    private static final int MSG_REFRESH = 2184;


    /**
     * Size of the look-ahead window that holds the items right after the current one.
     */
    private static final int PRELOAD_COUNT = 2;


    /**
     * Refresh delay used when no item is showing, when a position query fails, and as the first
     * delay after startUpdating.
     */
    private static final long DEFAULT_UPDATE_INTERVAL_MS = 100;


    /**
     * Lower bound on the delay until the next refresh while an item is showing, so an item ending
     * right away cannot cause a zero-delay loop.
     */
    private static final long MIN_UPDATE_INTERVAL_MS = 50;

    private final SubtitleTextView mSubtitleTextView;
    private final SubtitleParser mParser;

    /**
     * Null means nothing is loaded. A failed or empty parse also resets it to null, so
     * isSubtitleLoaded reports false.
     */
    private List<SubtitleItem> mSubtitleItems;
    /**
     * Compared in loadSubtitle to skip re-parsing the same file; it is set together with
     * mSubtitleItems and cleared together with it.
     */
    private String mSubtitleFilePath;
    // Incremented on every load and removal; a parse result from an older load is discarded
    private int mLoadGeneration = 0;
    private boolean mIsEnabled = false;
    private boolean mIsPaused = false;
    private OnSubtitleStateChangeListener mOnSubtitleStateChangeListener;
    private OnSubtitleLoadedListener mOnSubtitleLoadedListener;


    private VideoPlayerContracts.VideoPlayer mVideoPlayer;


    private HandlerThread mWorkThread;
    private Handler mWorkHandler;




    /**
     * Item currently shown. Null together with mCurrentSubtitleIndex == -1 means the cached lookup
     * state is empty.
     */
    private SubtitleItem mCurrentSubtitleItem = null;
    /**
     * Text of the shown item, kept separately so a shown cue can still be ended after the item
     * reference is reset.
     */
    private String mCurrentSubtitleText = null;
    private int mCurrentSubtitleIndex = -1;


    // Items following the current one, kept for quick lookup
    private final SubtitleItem[] mPreloadedSubtitleItems = new SubtitleItem[PRELOAD_COUNT];
    /**
     * Parallel to mPreloadedSubtitleItems: holds each slot's position in mSubtitleItems, or -1
     * when the slot is empty.
     */
    private final int[] mPreloadedSubtitleIndices = new int[PRELOAD_COUNT];

    /**
     * Adjusted position from the previous update, used to detect seeks; -1 means no update has
     * happened since the last startUpdating.
     */
    private long mLastUpdatePosition = -1;


    // In seconds
    private float mSyncOffset = 0f;

    public interface OnSubtitleStateChangeListener {




        /**
         * Receives the item's own start and end times as stored, not shifted by the sync offset.
         */
        void onSubtitleStart(@NonNull String text, long startTime, long endTime);




        /**
         * Called when a shown cue is replaced or cleared, or when subtitles are removed or
         * disabled.
         */
        void onSubtitleEnd();
    }

    public interface OnSubtitleLoadedListener {




        /**
         * Reports whether parsing produced at least one item. Only one listener is called per
         * load: the one passed to loadSubtitle if given, otherwise the registered one.
         */
        void onSubtitleLoaded(boolean success, @NonNull String filePath);
    }

    /**
     * The work thread is started here, so refresh messages can be posted before any player is
     * bound.
     */
    public SubtitleRenderer(@NonNull SubtitleTextView subtitleTextView) {
        mSubtitleTextView = subtitleTextView;
        mParser = new SubtitleParser();
        createWorkThread();
        gDebug.i("SubtitleRenderer created, work thread initialized");
    }

    public boolean isVideoPlayerBound() {
        return mVideoPlayer != null;
    }

    public void setOnSubtitleLoadedListener(@Nullable OnSubtitleLoadedListener listener) {
        mOnSubtitleLoadedListener = listener;
    }

    public void setOnSubtitleStateChangeListener(@Nullable OnSubtitleStateChangeListener listener) {
        mOnSubtitleStateChangeListener = listener;
    }

    public boolean loadSubtitle(@NonNull String filePath) {
        return loadSubtitle(filePath, null);
    }

    /**
     * Returns true at once in every case; the real outcome arrives later through the listener, on
     * the main thread for a fresh parse or synchronously for the already-loaded shortcut.
     */
    public boolean loadSubtitle(@NonNull String filePath, @Nullable OnSubtitleLoadedListener listener) {


        // Same file already installed: bumping the generation drops any parse still in flight, and
        // success is reported without parsing again.
        if (filePath.equals(mSubtitleFilePath) && mSubtitleItems != null) {
            mLoadGeneration++;
            gDebug.i("Subtitle already loaded, skip: " + filePath);
            if (listener != null) {
                listener.onSubtitleLoaded(true, filePath);
            } else if (mOnSubtitleLoadedListener != null) {
                mOnSubtitleLoadedListener.onSubtitleLoaded(true, filePath);
            }
            return true;
        }


        gDebug.i("Loading subtitle file: " + filePath);
        // Drops the cached lookup state before parsing starts. The old item list stays in use
        // until the new one arrives.
        clearCache();
        // Captured by the callbacks below; if another load or a removal runs before they fire, the
        // counters differ and the result is discarded.
        final int generation = ++mLoadGeneration;







        new ThThread(() -> {
            try {
                List<SubtitleItem> subtitleItems = mParser.parse(filePath);

                AppContext.runOnMainUiThread(() -> {
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    // An empty result is treated the same as a parse exception: the renderer is
                    // left with nothing loaded.
                    if (subtitleItems.isEmpty()) {
                        gDebug.e("Failed to parse subtitle file or file is empty: " + filePath);
                        mSubtitleItems = null;
                        mSubtitleFilePath = null;
                        if (listener != null) {
                            listener.onSubtitleLoaded(false, filePath);
                        } else if (mOnSubtitleLoadedListener != null) {
                            mOnSubtitleLoadedListener.onSubtitleLoaded(false, filePath);
                        }
                        return;
                    }

                    // The current cue belongs to the old list, so it is ended and the view is
                    // cleared before the new list replaces it.
                    if (mCurrentSubtitleItem != null || (mCurrentSubtitleText != null && !mCurrentSubtitleText.isEmpty())) {
                        triggerSubtitleEnd();
                        mSubtitleTextView.setSubtitleText(null);
                    }
                    clearCache();
                    mSubtitleItems = subtitleItems;
                    mSubtitleFilePath = filePath;
                    gDebug.i("Subtitle loaded successfully, items count: " + subtitleItems.size());


                    // Zero delay so the first matching cue appears without waiting for the next
                    // periodic refresh.
                    if (mIsEnabled && mVideoPlayer != null && mWorkHandler != null) {
                        mWorkHandler.sendEmptyMessageDelayed(MSG_REFRESH, 0);
                        gDebug.i("Subtitle loaded, triggering immediate update");
                    }


                    if (listener != null) {
                        listener.onSubtitleLoaded(true, filePath);
                    } else if (mOnSubtitleLoadedListener != null) {
                        mOnSubtitleLoadedListener.onSubtitleLoaded(true, filePath);
                    }
                });
            } catch (Exception e) {

                gDebug.e("Exception while parsing subtitle file: " + filePath, e);
                AppContext.runOnMainUiThread(() -> { //回到主线程处理回调
                    if (generation != mLoadGeneration) {
                        return;
                    }
                    mSubtitleItems = null;
                    mSubtitleFilePath = null;
                    if (listener != null) {
                        listener.onSubtitleLoaded(false, filePath);
                    } else if (mOnSubtitleLoadedListener != null) {
                        mOnSubtitleLoadedListener.onSubtitleLoaded(false, filePath);
                    }
                });
            }
        }).start();
        return true;
    }

    public void removeSubtitle() {

        // Ends the cue only if something was actually showing, so the listener does not get an
        // unmatched end.
        if (mCurrentSubtitleItem != null || (mCurrentSubtitleText != null && !mCurrentSubtitleText.isEmpty())) {
            triggerSubtitleEnd();
        }
        clearCache();
        // Invalidates any parse still running, so its result cannot bring back subtitles after
        // removal.
        mLoadGeneration++;
        mSubtitleItems = null;
        mSubtitleFilePath = null;
        AppContext.runOnMainUiThread(() -> mSubtitleTextView.setSubtitleText(null));
        gDebug.i("Subtitle removed");
    }

    /**
     * Delegates to the view; the style lives there, not in this class.
     */
    public void setStyle(@NonNull SubtitleStyle style) {
        mSubtitleTextView.setStyle(style);


    }

    @NonNull
    public SubtitleStyle getStyle() {
        return mSubtitleTextView.getStyle();
    }

    /**
     * Enabling only sets the flag and schedules nothing. Refreshes come from startUpdating,
     * setPaused(false) or a finished load while enabled and bound.
     */
    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
        if (!enabled) {

            if (mWorkHandler != null) {
                mWorkHandler.removeMessages(MSG_REFRESH);
            }

            if (mCurrentSubtitleItem != null || (mCurrentSubtitleText != null && !mCurrentSubtitleText.isEmpty())) {
                triggerSubtitleEnd();
            }
            clearCache();
            AppContext.runOnMainUiThread(() -> mSubtitleTextView.setSubtitleText(null));
        }

    }

    public boolean isEnabled() {
        return mVideoPlayer != null;
    }

    /**
     * Order matters: pending refreshes are dropped before the thread quits, and the player is
     * unbound last. A later bind with a player recreates the thread, because stopWorkThread resets
     * both thread fields.
     */
    public void release() {
        stopUpdating();
        stopWorkThread();
        bindToVideoPlayer(null);
        clearCache();
        gDebug.i("SubtitleRenderer released");
    }

    /**
     * Passing null only drops the reference. Refresh messages already queued still arrive, but the
     * handler ignores them while no player is bound.
     */
    public void bindToVideoPlayer(@Nullable VideoPlayerContracts.VideoPlayer videoPlayer) {
        mVideoPlayer = videoPlayer;
        if (videoPlayer != null) {

            if (mWorkHandler == null) {
                createWorkThread();
            }
            gDebug.i("VideoPlayer bound to SubtitleRenderer");
        } else {
            gDebug.i("VideoPlayer unbound from SubtitleRenderer");
        }
    }

    public void startUpdating() {
        // Resetting to -1 keeps the first position after a restart from being treated as a seek.
        mLastUpdatePosition = -1;
        if (mVideoPlayer != null && mWorkHandler != null) {

            // Removing pending messages first keeps a single refresh chain instead of stacking a
            // new one on top of an old one.
            mWorkHandler.removeMessages(MSG_REFRESH);
            mWorkHandler.sendEmptyMessageDelayed(MSG_REFRESH, DEFAULT_UPDATE_INTERVAL_MS);
            gDebug.i("Subtitle updating started (auto-update from VideoPlayer)");
        } else {
            gDebug.i("Subtitle updating started (manual update required)");
        }
    }

    public void stopUpdating() {
        if (mWorkHandler != null) {
            mWorkHandler.removeMessages(MSG_REFRESH);
        }
        // Only the lookup state is cleared; the text currently shown in the view is left as it is.
        clearCache();
        gDebug.i("Subtitle updating stopped");
    }

    public void setSyncOffset(float offset) {
        mSyncOffset = offset;
        gDebug.i("Subtitle sync offset set to: " + offset + "s");


    }

    public float getSyncOffset() {
        return mSyncOffset;
    }

    /**
     * Can be called directly with a position when no player is bound; in that case it updates the
     * view but schedules no further refresh.
     */
    public void updateCurrentSubtitle(long currentPositionMs) {
        if (!mIsEnabled || mIsPaused) {
            return;
        }
        if (mSubtitleItems == null || mSubtitleItems.isEmpty()) {
            return;
        }

        // A positive offset delays subtitles. For example, with offset 0.5 s and position 10000
        // ms, the lookup uses 9500 ms, so a cue starting at 9500 ms shows at 10000 ms.
        long adjustedPosition = currentPositionMs - (long)(mSyncOffset * 1000);


        // A jump of more than one second (seek) invalidates the cached lookup state; the text
        // shown before it is kept so that a seek into a gap still clears it.
        String shownText = mCurrentSubtitleText;
        // Example: last 5000 ms, now 7000 ms gives a difference of 2000, which is over 1000, so
        // the cache is cleared; normal refreshes of about 100 ms never trigger this.
        if (mLastUpdatePosition >= 0 && Math.abs(adjustedPosition - mLastUpdatePosition) > 1000) {

            clearCache();
            gDebug.d("Position jump detected: " + mLastUpdatePosition + " -> " + adjustedPosition + ", forcing refresh");

        }
        mLastUpdatePosition = adjustedPosition;


        SubtitleItem oldItem = mCurrentSubtitleItem;


        // Fast path: the item is still in range, so the view is left alone and only the next
        // wake-up is scheduled.
        if (mCurrentSubtitleItem != null && mCurrentSubtitleIndex >= 0) {
            if (mCurrentSubtitleItem.isInTimeRange(adjustedPosition)) {

                if (mVideoPlayer != null && mWorkHandler != null) {
                    scheduleNextUpdateForHandler(mCurrentSubtitleItem, adjustedPosition);
                }
                return;
            }
        }


        SubtitleItem newSubtitleItem = null;
        int newIndex = -1;
        boolean foundInPreload = false;

        // Checks the items following the previous one before the full search, because playback
        // usually moves on to the next item.
        for (int i = 0; i < PRELOAD_COUNT; i++) {
            if (mPreloadedSubtitleItems[i] != null && mPreloadedSubtitleItems[i].isInTimeRange(adjustedPosition)) {
                newSubtitleItem = mPreloadedSubtitleItems[i];
                newIndex = mPreloadedSubtitleIndices[i];
                foundInPreload = true;
                gDebug.d("Preloaded subtitle hit at " + adjustedPosition + "ms (index " + i + ")");

                break;
            }
        }


        if (!foundInPreload) {
            // The search may return a matching item even when the preload window missed. Its index
            // is then found by reference with a linear scan, which costs O(n) but is rare.
            newSubtitleItem = binarySearch(adjustedPosition);
            if (newSubtitleItem != null) {
                for (int i = 0; i < mSubtitleItems.size(); i++) {
                    if (mSubtitleItems.get(i) == newSubtitleItem) {
                        newIndex = i;
                        break;
                    }
                }
            }
        }

        if (newSubtitleItem != null) {
            String newText = newSubtitleItem.getText();
            if (newText != null && !newText.isEmpty()) {

                // The same object is still current, which can happen after a seek cleared the
                // cache. Only the index and preload window are refreshed, with no new start event
                // or redraw.
                if (oldItem != null && oldItem == newSubtitleItem
                        && oldItem.getStartTime() == newSubtitleItem.getStartTime()) {

                    if (newIndex >= 0 && mCurrentSubtitleIndex != newIndex) {
                        mCurrentSubtitleIndex = newIndex;
                        preloadNextSubtitles(newIndex);
                    }
                } else {


                    // End comes before start, so listeners always see the previous cue end first.
                    if (oldItem != null) {
                        triggerSubtitleEnd();
                    }

                    mCurrentSubtitleItem = newSubtitleItem;
                    mCurrentSubtitleText = newText;
                    if (newIndex >= 0) {
                        mCurrentSubtitleIndex = newIndex;
                        preloadNextSubtitles(newIndex);
                    }

                    long startTime = newSubtitleItem.getStartTime();
                    long endTime = newSubtitleItem.getEndTime();

                    triggerSubtitleStart(newText, startTime, endTime);

                    // Posted to the main thread because this method can run off it; the view
                    // update happens after the start callback has already fired.
                    AppContext.runOnMainUiThread(() -> mSubtitleTextView.setSubtitleText(newText));


                    gDebug.d("Subtitle updated at " + adjustedPosition + "ms (adjusted from " + currentPositionMs + "ms, offset: " + mSyncOffset + "s): " + newText);
                }

                if (mVideoPlayer != null && mWorkHandler != null) {
                    scheduleNextUpdateForHandler(newSubtitleItem, adjustedPosition);
                }
                return;
            } else {


                // An item with empty text acts as a gap: whatever was showing, including text
                // remembered from before a seek, is cleared.
                if (oldItem != null || (shownText != null && !shownText.isEmpty())) {
                    triggerSubtitleEnd();
                    clearCache();
                    AppContext.runOnMainUiThread(() -> mSubtitleTextView.setSubtitleText(null));
                    gDebug.d("Subtitle cleared (empty text) at " + adjustedPosition + "ms");

                }
            }
        } else {

            // No item covers this position: clear whatever was shown.
            if (oldItem != null || (shownText != null && !shownText.isEmpty())) {
                triggerSubtitleEnd();
                clearCache();
                AppContext.runOnMainUiThread(() -> mSubtitleTextView.setSubtitleText(null));
                gDebug.i("Subtitle cleared (no item) at " + adjustedPosition + "ms");

            }
        }


        // Reached when no text item is showing; passing null gives the default 100 ms delay.
        if (mVideoPlayer != null && mWorkHandler != null) {
            scheduleNextUpdateForHandler(null, adjustedPosition);
        }
    }

    /**
     * Pausing stops the refresh chain; resuming restarts it at once with a zero delay, so the view
     * catches up to the new position quickly.
     */
    public void setPaused(boolean paused) {
        mIsPaused = paused;
        if (paused) {

            if (mWorkHandler != null) {
                mWorkHandler.removeMessages(MSG_REFRESH);
            }
            gDebug.i("Subtitle update paused (dragging)");
        } else {

            if (mVideoPlayer != null && mWorkHandler != null) {
                mWorkHandler.sendEmptyMessageDelayed(MSG_REFRESH, 0);
            }
            gDebug.i("Subtitle update resumed");
        }
    }

    @Nullable
    private SubtitleItem findSubtitleItem(long currentPositionMs) {
        if (mSubtitleItems == null || mSubtitleItems.isEmpty()) {
            return null;
        }

        int listSize = mSubtitleItems.size();


        if (mCurrentSubtitleIndex >= 0 && mCurrentSubtitleIndex < listSize) {
            SubtitleItem currentItem = mSubtitleItems.get(mCurrentSubtitleIndex);
            if (currentItem.isInTimeRange(currentPositionMs)) {

                return currentItem;
            }
        }


        SubtitleItem foundItem = binarySearch(currentPositionMs);
        if (foundItem != null) {
            for (int i = 0; i < listSize; i++) {
                if (mSubtitleItems.get(i) == foundItem) {
                    mCurrentSubtitleIndex = i;
                    break;
                }
            }
            mCurrentSubtitleItem = foundItem;
            preloadNextSubtitles(mCurrentSubtitleIndex);
        } else {

            mCurrentSubtitleItem = null;
            mCurrentSubtitleIndex = -1;
            clearPreloadedSubtitles();
        }

        return foundItem;
    }
    @Nullable
    private SubtitleItem binarySearch(long currentPositionMs) {
        int left = 0;
        int right = mSubtitleItems.size() - 1;

        while (left <= right) {
            // With indices far below Integer.MAX_VALUE, left + right cannot overflow.
            int mid = (left + right) / 2;
            SubtitleItem item = mSubtitleItems.get(mid);

            if (currentPositionMs >= item.getStartTime() && currentPositionMs <= item.getEndTime()) {
                return item;
            } else if (currentPositionMs < item.getStartTime()) {
                right = mid - 1;
            } else {
                left = mid + 1;
            }
        }

        return null;
    }

    /**
     * Fills the slots with the items after currentIndex. Example: 10 items and currentIndex 8 puts
     * item 9 in slot 0, and slot 1 stays empty.
     */
    private void preloadNextSubtitles(int currentIndex) {
        if (mSubtitleItems == null || mSubtitleItems.isEmpty()) {
            clearPreloadedSubtitles();
            return;
        }

        int listSize = mSubtitleItems.size();


        clearPreloadedSubtitles();


        for (int i = 0; i < PRELOAD_COUNT; i++) {
            int nextIndex = currentIndex + 1 + i;
            if (nextIndex < listSize) {
                mPreloadedSubtitleItems[i] = mSubtitleItems.get(nextIndex);
                mPreloadedSubtitleIndices[i] = nextIndex;
            } else {
                break;
            }
        }
    }

    private void clearPreloadedSubtitles() {
        for (int i = 0; i < PRELOAD_COUNT; i++) {
            mPreloadedSubtitleItems[i] = null;
            mPreloadedSubtitleIndices[i] = -1;
        }
    }


    private void createWorkThread() {
        // Guard so the constructor and bindToVideoPlayer cannot start a second thread.
        if (mWorkThread != null) {
            return;
        }

        mWorkThread = new HandlerThread("SubtitleUpdateThread");
        mWorkThread.start();
        mWorkHandler = new Handler(mWorkThread.getLooper(), msg -> {
            if (msg.what == MSG_REFRESH) {
                try {

                    // When any condition fails, the message is dropped without rescheduling, so
                    // the loop stops until startUpdating, setPaused(false) or a load restarts it.
                    if (mVideoPlayer != null && mIsEnabled && !mIsPaused) {


                        // The player position is queried on the main thread
                        AppContext.runOnMainUiThread(() -> {
                            // Read into a local so an unbind between the check and the call cannot
                            // cause a null dereference.
                            VideoPlayerContracts.VideoPlayer videoPlayer = mVideoPlayer;
                            if (videoPlayer == null) {

                                return;
                            }


                            videoPlayer.getCurrentPosition((success, position) -> {
                                if (success && position != null) {

                                    // updateCurrentSubtitle schedules the next MSG_REFRESH itself,
                                    // which keeps the loop going.
                                    updateCurrentSubtitle(position);
                                } else {


                                    if (mWorkHandler != null) {
                                        // Failed position query: retry after the default interval
                                        // so the loop does not stop.
                                        mWorkHandler.sendEmptyMessageDelayed(MSG_REFRESH, DEFAULT_UPDATE_INTERVAL_MS);
                                    }

                                }
                            });
                        });
                    }
                } catch (Exception e) {
                    gDebug.e("Exception in subtitle update handler", e);


                    if (mWorkHandler != null) {
                        mWorkHandler.sendEmptyMessageDelayed(MSG_REFRESH, DEFAULT_UPDATE_INTERVAL_MS);
                    }
                }
            }
            // Returning true marks the message as handled by this callback.
            return true;
        });
        gDebug.i("Subtitle update work thread created");
    }

    private void stopWorkThread() {
        if (mWorkHandler != null) {
            // Dropping every pending message first keeps a refresh from running during shutdown.
            mWorkHandler.removeCallbacksAndMessages(null);
            mWorkHandler = null;
        }
        if (mWorkThread != null) {
            // quitSafely lets messages that are already due finish. The join waits at most one
            // second so release cannot block indefinitely.
            mWorkThread.quitSafely();
            try {
                mWorkThread.join(1000);
            } catch (InterruptedException e) {
                gDebug.e("Interrupted while waiting for work thread to quit", e);
            }
            mWorkThread = null;
        }
        gDebug.i("Subtitle update work thread stopped");
    }

    private void triggerSubtitleStart(@NonNull String text, long startTime, long endTime) {
        if (mOnSubtitleStateChangeListener != null) {
            mOnSubtitleStateChangeListener.onSubtitleStart(text, startTime, endTime);
        }
    }

    private void triggerSubtitleEnd() {
        if (mOnSubtitleStateChangeListener != null) {
            mOnSubtitleStateChangeListener.onSubtitleEnd();
        }
    }

    private void scheduleNextUpdateForHandler(SubtitleItem currentItem, long currentPosition) {
        if (mWorkHandler == null) {
            return;
        }


        long delayMs = DEFAULT_UPDATE_INTERVAL_MS;

        if (currentItem != null) {
            // Wake up when the current item ends, but not sooner than the minimum interval
            long remainingTime = currentItem.getEndTime() - currentPosition;
            // Example: an item ending at 12000 ms with position 11980 ms leaves 20 ms, which is
            // raised to 50 ms. With position 10500 ms, the 1500 ms left is used as the delay. An
            // item already past its end gets 50 ms.
            delayMs = MIN_UPDATE_INTERVAL_MS;
            if (remainingTime > 0) {

                delayMs = Math.max(MIN_UPDATE_INTERVAL_MS, remainingTime);
            }
        }

        mWorkHandler.sendEmptyMessageDelayed(MSG_REFRESH, delayMs);
    }

    /**
     * Resets only the lookup state; the item list, file path and view are left alone.
     */
    private void clearCache() {
        mCurrentSubtitleItem = null;
        mCurrentSubtitleText = null;
        mCurrentSubtitleIndex = -1;
        clearPreloadedSubtitles();
    }

    @Nullable
    public String getSubtitleFilePath() {
        return mSubtitleFilePath;
    }

    /**
     * False both when nothing is loaded and while a new file is still being parsed after a
     * different one was unloaded.
     */
    public boolean isSubtitleLoaded() {
        return mSubtitleItems != null && !mSubtitleItems.isEmpty();
    }

}
