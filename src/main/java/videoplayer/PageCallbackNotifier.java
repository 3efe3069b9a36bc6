/*
 * Sends a page-change notice to every non-null UIPageCallback registered on the player, calling
 * onSubtitleLoaded with a visibility flag and the page name.
 */
package videoplayer;


import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.UIPageCallback;
import androidx.annotation.NonNull;

import app.logging.Logger2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PageCallbackNotifier
{
  public final VideoPlayerController player;

  public PageCallbackNotifier(VideoPlayerController player)
  {
    this.player = player;
  }

  public final void notifyPageChanged(@NonNull String pageName, boolean visible)
  {
    // show is true only when visible is true and pageName is non-null and non-empty. For example,
    // an empty name with visible true yields false.
    boolean hasPage = pageName != null && !pageName.isEmpty();

    CopyOnWriteArrayList callbacks = player.uiCallbacks;
    if (!callbacks.isEmpty())
    {
      Iterator iter = callbacks.iterator();
      while (iter.hasNext()) {
        UIPageCallback listener = (UIPageCallback) iter.next();
        if (listener != null) {
          boolean show = hasPage != false && visible;
          // A listener's exception is logged so the rest still run. The CopyOnWriteArrayList
          // iterator walks a snapshot, so listeners added during the loop are not called.
          try {

            listener.onSubtitleLoaded(show, pageName);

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
