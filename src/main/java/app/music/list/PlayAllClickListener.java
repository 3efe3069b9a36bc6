/*
 * Handles the play-all button in the track list header. It sets the repeat-all play mode and hands
 * the listed tracks, or only the flagged ones in select mode, to the adapter's listener2; an empty
 * result goes to onEmptyPlay instead.
 */
package app.music.list;

import android.view.View;

import app.music.ui.MusicAnalytics;
import app.player.config.EqualizerSettings;
import player.audio.PlayQueue;

import analytics.EventTracker;

import cache.VideoRecord;

import java.util.ArrayList;

public final class PlayAllClickListener implements View.OnClickListener {

  public final TrackListAdapter.PlayShuffleHolder holder;

  public PlayAllClickListener(TrackListAdapter.PlayShuffleHolder holder) {
    this.holder = holder;
  }

  @Override public void onClick(View view) {
    TrackListAdapter.PlayShuffleHolder holder = this.holder;
    TrackListAdapter adapter = holder.getAdapter();
    // Copies into a new list so the listener gets its own list. For example, select mode with
    // nothing flagged yields an empty list and takes the onEmptyPlay branch even when the list has
    // tracks.
    ArrayList<VideoRecord> items = new ArrayList<>(
            adapter.selectMode ? adapter.getSelectedItems() : adapter.items);
    if (!items.isEmpty()) {
      PlayQueue.RepeatMode repeatMode = PlayQueue.RepeatMode.REPEAT_ALL;
      EqualizerSettings.setAudioPlayMode(holder.playButton.getContext(), repeatMode);
      TrackListAdapter.ItemActionListener listener = adapter.listener2;
      if (listener != null) {
        listener.onPlayAll(items);
      }
      MusicAnalytics.logEvent("source", "track",
              EventTracker.getInstance(), "clk_play_all");
    } else {
      TrackListAdapter.ItemActionListener listener = adapter.listener2;
      if (listener != null) {
        listener.onEmptyPlay();
      }
    }
  }
}
