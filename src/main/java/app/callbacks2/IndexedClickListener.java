/*
 * One click listener that serves two screens: the id given at construction picks the branch and
 * also fixes how target is cast. On the track-list branch it copies either the selected items or
 * all items. If that copy is non-empty, it stores shuffle as the play mode, draws a random start
 * index and passes both to the adapter's listener; if empty, it asks that listener for its
 * empty-play handling. On the browser branch it tracks a back event, navigates back and refreshes
 * the title bar.
 */
package app.callbacks2;

import android.view.View;

import com.welvelix.common.ui.view.TitleBar;

import java.util.ArrayList;
import java.util.Random;

import app.music.list.TrackListAdapter;
import app.ui2.BrowserFragment;
import app.logging.Logger2;
import app.music.ui.MusicAnalytics;
import app.player.config.EqualizerSettings;
import player.audio.PlayQueue;
import app.util.random.RandomHolder;
import analytics.EventTracker;

/**
 * Id 1 shuffles the track list, and any other id handles browser back.
 */
public final class IndexedClickListener implements View.OnClickListener {
    /**
     * Chooses the onClick branch; it must agree with the runtime type of target, or the cast in
     * that branch throws ClassCastException.
     */
    public final int id;
    /**
     * Either a play-shuffle holder (id 1) or a browser fragment (other ids); nothing checks this
     * before the cast.
     */
    public final Object target;

    public IndexedClickListener(Object target, int i) {
        this.id = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.id) {
            case 1:
                TrackListAdapter.PlayShuffleHolder playShuffleHolder = (TrackListAdapter.PlayShuffleHolder) this.target;
                TrackListAdapter trackListAdapter = (TrackListAdapter) playShuffleHolder.getBindingAdapter();
                // Copying gives the listener a list that later changes to the selection or to
                // items do not alter; in select mode only the chosen tracks are queued.
                ArrayList arrayList = new ArrayList(trackListAdapter.selectMode ? trackListAdapter.getSelectedItems() : trackListAdapter.items);
                int i = 0;
                // An empty copy skips the mode change, the random draw and the analytics event,
                // and falls through to onEmptyPlay.
                if (!arrayList.isEmpty()) {
                    // Play mode is saved before the listener is checked, so it changes even when
                    // no listener is set.
                    EqualizerSettings.setAudioPlayMode(playShuffleHolder.shuffleButton.getContext(), PlayQueue.RepeatMode.SHUFFLE);
                    int size = arrayList.size();
                    // The list is non-empty on this path, so this guard always passes; it keeps
                    // nextInt away from a zero bound, which it rejects.
                    if (size > 0) {
                        // Picks a start index in [0, size).
                        i = RandomHolder.RANDOM.nextInt(size);
                    } else {
                        Random random = RandomHolder.RANDOM;
                    }
                    // The listener may be null; then shuffle mode is still stored and the event
                    // still logged, but nothing is queued.
                    TrackListAdapter.ItemActionListener itemActionListener = trackListAdapter.listener2;
                    if (itemActionListener != null) {
                        // For example, with 5 tracks and a draw of 3, the listener gets index 3
                        // and the 5-track copy in its original, unshuffled order.
                        itemActionListener.onQueueRequested(i, arrayList);
                    }
                    // Logged only on the non-empty path, after the queue request.
                    MusicAnalytics.logEvent("source", "track", EventTracker.getInstance(), "clk_shuffle_all");
                    return;
                }
                // Empty-selection path: the listener decides what to do, and with no listener the
                // click does nothing.
                TrackListAdapter.ItemActionListener itemActionListener2 = trackListAdapter.listener2;
                if (itemActionListener2 != null) {
                    itemActionListener2.onEmptyPlay();
                    return;
                }
                return;
            default:
                // Every id other than 1 lands here and assumes target is a BrowserFragment.
                BrowserFragment browserFragment = (BrowserFragment) this.target;
                Logger2 logger2 = BrowserFragment.LOG;
                browserFragment.getClass();
                // The back event is tracked with no parameters, before navigation runs.
                EventTracker.getInstance().trackEvent("browser_back", null);
                browserFragment.goBack();
                // The title bar may be unset; it is refreshed after goBack so it shows the state
                // after navigation.
                TitleBar titleBar = browserFragment.titleBar;
                if (titleBar != null) {
                    titleBar.refresh();
                    return;
                }
                return;
        }
    }
}
