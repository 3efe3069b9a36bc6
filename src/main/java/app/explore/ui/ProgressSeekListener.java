/*
 * Connects a video news row's seek bar to the fragment that owns the player. Starting a drag
 * pauses playback, syncs the bar to the player and marks the holder as seeking. While seeking,
 * user moves only update the time labels. On release, seeking is cleared and the bar's 0 to 1000
 * progress becomes a seek in the player, but only when the dragged row's item is the fragment's
 * current video. The holder's listener must be a PlayerCallbackAdapter, since every callback that
 * reaches the fragment casts it.
 */
package app.explore.ui;

import android.widget.SeekBar;

import app.callbacks.PlayerCallbackAdapter;
import app.callbacks.VideoNewsFragment;
import news.holder.VideoNewsState;
import app.logging.Logger2;

public final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
   public final VideoNewsAdapter.VideoNewsViewHolder controller;
   public final VideoNewsState item;

   public ProgressSeekListener(VideoNewsAdapter.VideoNewsViewHolder controller, VideoNewsState item) {
      this.controller = controller;
      this.item = item;
   }

   @Override
   public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      if (fromUser) {
         VideoNewsAdapter.VideoNewsViewHolder holder = this.controller;
         // Labels follow the thumb only between touch start and stop; progress changes made by
         // code are ignored.
         if (holder.seeking) {
            holder.updateTimeLabels(holder.progressToPosition(progress));
         }
      }

   }

   @Override
   public void onStartTrackingTouch(SeekBar seekBar) {
      VideoNewsFragment fragment = ((PlayerCallbackAdapter)this.controller.listener).owner;
      Logger2 log = VideoNewsFragment.LOG;
      // A drag on the bar stops the swipe hint, as a swipe does.
      fragment.pausePlayback();
      this.controller.updatePlaybackPosition(this.controller.player);
      this.controller.seeking = true;
      this.controller.updateSeekBar(true);
   }

   @Override
   public void onStopTrackingTouch(SeekBar seekBar) {
      VideoNewsAdapter.VideoNewsViewHolder holder = this.controller;
      // Cleared before any seek, so the holder leaves seeking mode even when no seek happens.
      holder.seeking = false;
      VideoNewsAdapter.NewsFeedListener listener = holder.listener;
      int progress = seekBar.getProgress();
      VideoNewsFragment fragment = ((PlayerCallbackAdapter)listener).owner;
      Logger2 log = VideoNewsFragment.LOG;
      VideoNewsState current = fragment.getCurrentVideo();
      // The seek is applied only if this row's video is the one now playing, compared by news id;
      // otherwise the bar is just refreshed.
      if (fragment.player != null && current != null && current.info.getId() == this.item.info.getId()) {
         long duration = fragment.player.getDuration();
         if (duration > 0L) {
            // Progress counts thousandths of the duration. For example, progress 250 with duration
            // 120000 gives 120000 * 250 / 1000 = 30000; multiplying first avoids losing precision.
            int clamped = Math.max(0, Math.min(1000, progress));
            long position = duration * clamped / 1000L;
            fragment.player.seekTo(position);
            VideoNewsAdapter adapter = fragment.adapter;
            if (adapter != null) {
               adapter.setCurrentPlayer(fragment.player);
            }
         }
      }

      this.controller.updateSeekBar(false);
   }
}
