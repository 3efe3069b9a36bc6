/*
 * Listener contract through which the player reports each kind of change in its own method: page
 * visibility, errors, play state, duration, seeks, video size, page loads, buffering, progress,
 * speed, repeat mode, readiness and completion.
 */
package videoplayer;

import androidx.annotation.Nullable;

import com.welvelix.thvideoplayer.model.PlaySpeed;
import com.welvelix.thvideoplayer.model.VideoPlayRepeatMode;
import com.welvelix.thvideoplayer.model.VideoPlayState;

public interface PlayerEventListener
{
  void onPageChanged(@Nullable String pageName, boolean visible);

  void onError(String message);

  void onStateChanged(VideoPlayState state, boolean changed);

  void onDuration(long duration);

  void onSeek(long position, boolean seek);

  void onVideoSize(int width, int height);

  void onPageLoad(int page);

  void onBuffering(boolean visible);

  void onProgress(int current);

  void onTrackInfo(PlaySpeed speed);

  void onRepeat(int mode);

  void onPlayerError(VideoPlayRepeatMode settings);

  void onReady(boolean ready);

  void onComplete();
}
