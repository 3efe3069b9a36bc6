/*
 * Seek-result callback for an async video load. It checks that the load is still current, then
 * either marks playback as started or reports a play error to the UI callbacks. Staleness is
 * judged by comparing the generation held by the load task with the controller's loadGeneration,
 * so after a newer load the older callbacks drop out with only a debug log.
 */
package videoplayer;


import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.UIPageCallback;
import app.logging.Logger2;
import app.player.fullscreen.SeekResultCallback2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StartupCallback implements SeekResultCallback2
{
  public final VideoPlayerController.LoadVideoTask holder;
  public final int startPosition;

  public StartupCallback(VideoPlayerController.LoadVideoTask holder, int startPosition)
  {
    this.holder = holder;
    this.startPosition = startPosition;
  }

  @Override
  public final void onSeekResult(boolean success)
  {
    int generation = this.holder.generation;

    VideoPlayerController controller = this.holder.controllerRef.get();
    // A collected or destroyed controller ends the callback silently, with no log and no
    // callbacks.
    if (controller == null) {
      return;
    }
    if (controller.destroyed) {
      return;
    }
    // For example, a task at generation 3 while loadGeneration is 4 is skipped as stale.
    if (controller.loadGeneration != generation)
    {
      StringBuilder builder = new StringBuilder();
      builder.append("LoadVideoAsyncTask: stale play callback generation ");
      builder.append(generation);
      builder.append(" (current ");
      builder.append(controller.loadGeneration);
      builder.append("), skip");

      VideoPlayerController.LOG.debug(
        builder.toString()
      );
    }
    else {
      if (success) {
        // hasPosition is true only for a positive start position, so a start position of 0 gives
        // false.
        boolean hasPosition = startPosition > 0;
        controller.onVideoStartPlaying(hasPosition);
      }
      else {
        CopyOnWriteArrayList callbacks = controller.uiCallbacks;
        if (!callbacks.isEmpty())
        {
          Iterator iter = callbacks.iterator();
          while (iter.hasNext()) {
            UIPageCallback callback = (UIPageCallback) iter.next();
            if (callback != null){
              try {

                // Each callback receives the current index with -1. A callback's exception is
                // logged, and the remaining callbacks still run.
                callback.onVideoPlayError(controller.currentIndex, -1);

              } catch (Exception exception) {
                Logger2 logger = VideoPlayerController.LOG;
                logger.error(
                  "Error in UIPageCallback",
                  exception
                );
              }
            }
          }
        }
      }
    }
  }
}
