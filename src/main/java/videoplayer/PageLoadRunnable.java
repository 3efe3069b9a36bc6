/*
 * Runnable that reports a page number to the controller's UI callbacks through onVideoOpened. The
 * page is fixed at construction, and the controller is looked up only when run executes.
 */
package videoplayer;


import com.welvelix.thvideoplayer.business.VideoPlayerControllerCallbacks.UIPageCallback;
import app.logging.Logger2;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PageLoadRunnable implements Runnable
{
  public final VideoPlayerController.LoadVideoTask task;
  public final int page;

  public PageLoadRunnable(VideoPlayerController.LoadVideoTask task, int page)
  {
    this.task = task;
    this.page = page;
  }

  @Override
  public final void run()
  {
    int pageNumber = this.page;

    // controllerRef may yield null by the time this runs, in which case the runnable does nothing.
    VideoPlayerController controller = this.task.controllerRef.get();
    if (controller != null)
    {
      CopyOnWriteArrayList callbacks = controller.uiCallbacks;
      if (!callbacks.isEmpty())
      {
        Iterator iter = callbacks.iterator();
        while (iter.hasNext()) {
          UIPageCallback callback = (UIPageCallback) iter.next();
          if (callback != null){
            // An exception from one callback is logged and the loop moves on. Iteration covers the
            // list as it was when the iterator was created.
            try {

              callback.onVideoOpened(pageNumber);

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
