/*
 * Runnable that, on a live controller with pauseOnRun set, pauses playback and refreshes the
 * background notification when the controller is in the background. It then runs the optional
 * callback.
 */
package videoplayer;

import app.player.fullscreen.LocalVideoPlayer;

import com.welvelix.thvideoplayer.model.VideoPlayState;

public final class PauseAndResumeRunnable implements Runnable
{
  public final VideoPlayerController player;
  public final boolean pauseOnRun;
  public final boolean resumeAfter;
  public final Runnable callback;

  public PauseAndResumeRunnable(VideoPlayerController player, boolean pauseOnRun, boolean unused, boolean resumeAfter, Runnable callback, LocalVideoPlayer source)
  {
    this.player = player;
    this.pauseOnRun = pauseOnRun;
    this.resumeAfter = resumeAfter;
    this.callback = callback;
  }

  @Override
  public final void run()
  {
    VideoPlayerController controller = this.player;
    if (!controller.destroyed && pauseOnRun) {
      // resumeAfter is forwarded as the second argument of setPlaybackState.
      controller.setPlaybackState(VideoPlayState.Pause, resumeAfter);

      boolean background = controller.isBackground;
      // In the background, lastNotificationTime is set to now before the update is sent, and
      // postPlaybackEvent runs only on this path.
      if (background) {
        if (background && !controller.destroyed) {
          controller.lastNotificationTime = System.currentTimeMillis();
          controller.sendBackgroundNotificationUpdate();
        }
        VideoPlayerController.postPlaybackEvent();
      }
      Runnable callback = this.callback;
      // If pauseOnRun is false or the controller is destroyed, the callback is never run.
      if (callback != null) {
        callback.run();
      }
    }
  }
}
