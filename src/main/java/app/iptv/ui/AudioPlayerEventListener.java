/*
 * Keeps the audio play activity in step with player events. On a media item change it syncs the
 * current index from the playback manager's queue, or from ExoPlayer when there is no manager, and
 * refreshes track info. At playback end it applies the repeat mode. When the player becomes ready
 * it fills the seek bar and the total-time label.
 */
package app.iptv.ui;

import androidx.annotation.Nullable;
import androidx.media3.exoplayer.ExoPlayer;

import player.audio.PlayQueue;
import com.welvelix.thvideoplayer.model.UriData;
import com.welvelix.thvideoplayer.ui.activity.ThAudioPlayActivity;
import app.logging.Logger2;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Player;
import app.util2.FormatUtils;

import java.util.Objects;

public final class AudioPlayerEventListener implements Player.Listener {
  public final ThAudioPlayActivity activity;

  public AudioPlayerEventListener(ThAudioPlayActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onIsPlayingChanged(boolean isPlaying) {
    Logger2 log = ThAudioPlayActivity.LOG;
    activity.setPlayingState(isPlaying);
  }

  @Override
  public final void onMediaItemTransition(@Nullable MediaItem mediaItem, int n) {
    int currentIndex =0;

    // The playback manager's queue takes precedence over the player's own index. With neither
    // present, the index is left unchanged.
    if (activity.getPlaybackManager() != null) {
      currentIndex= activity.getPlaybackManager().queue.currentIndex;

      activity.setCurrentIndex(currentIndex);
      if (activity.getPlayingQueueView() != null) {
        activity.getPlayingQueueView().setCurrentIndex(currentIndex);
      }
    } else {
      ExoPlayer player = activity.getPlayer();
      if (player != null) {
        currentIndex = player.getCurrentMediaItemIndex();
        activity.setCurrentIndex(currentIndex);
        if (activity.getPlayingQueueView() != null) {
          activity.getPlayingQueueView().setCurrentIndex(currentIndex);
        }
      }
    }

    UriData data = activity.getCurrentUriData();
    if (data != null) {
      String mediaKey = ThAudioPlayActivity.getMediaKey(data);
      // Track info is rebuilt only for the first track or when the media key changes, so a
      // repeated transition to the same item does no refresh.
      if (!activity.getHasCurrentTrack() || !Objects.equals(activity.getCurrentMediaId(), mediaKey)) {
        activity.updateTrackInfo();
        activity.setHasCurrentTrack(true);
      }
    }
  }

  @Override
  public final void onPlaybackStateChanged(int n) {
    // 4 is Player.STATE_ENDED. With no playback manager the mode defaults to REPEAT_ALL.
    if (n == 4) {
      PlayQueue.RepeatMode mode = PlayQueue.RepeatMode.REPEAT_ALL;
      if (activity.getPlaybackManager() != null) {
         mode = activity.getPlaybackManager(). queue.mode;
      }

      if (mode == PlayQueue.RepeatMode.REPEAT_ONE && activity.getPlayer() != null) {
        activity.getPlayer().seekTo(0L);
        activity.getPlayer().play();
      } else if (activity.getPlaylist().size() > 1 && (mode == PlayQueue.RepeatMode.REPEAT_ALL || mode == PlayQueue.RepeatMode.SHUFFLE)) {
        activity.playNext();
      }
    } else if (n == 3 && activity.getPlayer() != null) {
      long duration = activity.getPlayer().getDuration();
      // A non-positive duration, such as an unknown one, falls back to the "th_audio_duration"
      // extra in milliseconds. If that is also absent or zero, the views stay untouched.
      if (duration <= 0L) {
        UriData data = activity.getCurrentUriData();
        duration = 0L;
        if (data != null && data. extras != null) {
          duration = data. extras.getLong("th_audio_duration", 0);
        }
      }

      if (duration > 0L) {
        // The seek bar works in milliseconds and the label in whole seconds; for example, 185000
        // ms gives a max of 185000 and formats 185 seconds.
        activity.getSeekBar().setMax((int)duration);
         activity.getTotalTimeView().setText(FormatUtils.formatDurationHms((int)(duration / 1000L)));
      }
    }

  }
}
