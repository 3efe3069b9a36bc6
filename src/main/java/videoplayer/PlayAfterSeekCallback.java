/*
 * Seek-result callback that wraps the result in a PauseAndResumeRunnable and makes sure that
 * runnable executes on the main thread.
 */
package videoplayer;

import android.os.Looper;

import com.welvelix.common.AppContext;
import app.player.fullscreen.LocalVideoPlayer;
import app.player.fullscreen.SeekResultCallback2;

public final class PlayAfterSeekCallback implements SeekResultCallback2
{
  public final VideoPlayerController player;
  public final boolean autoPlay;
  public final boolean resumeOnPrepare;
  public final Runnable onFinished;
  public final LocalVideoPlayer source;

  public PlayAfterSeekCallback(VideoPlayerController player, boolean autoPlay, boolean resumeOnPrepare, Runnable onFinished, LocalVideoPlayer source)
  {
    this.player = player;
    this.autoPlay = autoPlay;
    this.resumeOnPrepare = resumeOnPrepare;
    this.onFinished = onFinished;
    this.source = source;
  }

  @Override
  public final void onSeekResult(boolean result)
  {
    // The seek result becomes pauseOnRun and resumeOnPrepare becomes resumeAfter, so a false
    // result leaves playback as it is and skips onFinished.
    PauseAndResumeRunnable runnable = new PauseAndResumeRunnable(
      player, result, autoPlay, resumeOnPrepare,
      onFinished, source
    );

    // On the main looper the runnable runs synchronously before onSeekResult returns; otherwise it
    // is posted and runs later.
    if (Looper.myLooper() == Looper.getMainLooper()) {
      runnable.run();
    }
    else {
      AppContext.runOnMainThread(runnable);
    }
  }
}
