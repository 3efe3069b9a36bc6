/*
 * Runnable with two jobs chosen by taskType. Type 0 smoothly scrolls the album picker to a
 * position. Any other type starts a cast image slideshow at that position.
 */
package app.dialog;

import com.welvelix.thvideoplayer.ui.presenter.CastImagePresenter;
import com.welvelix.thvideoplayer.ui.presenter.ProgressCallback;

import app.httpserver.CastMediaController;
import app.httpserver.HttpWebPageService;
import app.httpserver.ImageModeMessageListener;
import app.logging.Logger2;
import app.cast.ServiceHolder;

public final class PositionRunnable implements Runnable {
  public final int taskType;
  public final Object target;
  public final int position;

  public PositionRunnable(int position, int taskType, Object target) {
    this.taskType = taskType;
    this.target = target;
    this.position = position;
  }

  public final void run() {
    switch (taskType) {
      case 0:
        SelectAlbumDialogFragment fragment = (SelectAlbumDialogFragment) target;
        // A detached fragment is skipped, so a late run does not scroll a list that is no longer
        // shown.
        if (fragment.isDetached()) return;
        fragment.albumRecyclerView.smoothScrollToPosition(position);
        break;
      default:
        CastImagePresenter presenter = (CastImagePresenter) target;
        CastMediaController.ImageBrowserSession session = presenter.slideshow;
        ProgressCallback callback = new ProgressCallback(presenter);
        int indexBound = session.images.size() - 1;
        // Clamps the index into the image list: with 5 images 7 becomes 4 and -2 becomes 0; with
        // an empty list the bound is -1 and the index becomes 0.
        session.currentIndex = Math.max(0, Math.min(position, indexBound));
        session.presenterCallback = callback;

        HttpWebPageService service = ServiceHolder.getInstance().service;
        // Without a running service the listener hookup is skipped; otherwise the session takes
        // the service's current command listener and the service gets an image-mode listener for
        // this session.
        if (service != null) {
          session.commandListener = service.commandListener;
          ImageModeMessageListener listener = new ImageModeMessageListener(session);
          Logger2 logger = CastMediaController.LOG;
          HttpWebPageService service2 = ServiceHolder.getInstance().service;
          if (service2 != null) {
            service2.commandListener = listener;
            logger.debug("Media control listener set successfully");
          } else
            logger.warn("No running WebPage service to set media control listener", null);
        }
        // Started last, so the index and callbacks are already set: the page gets the image at the
        // index.
        session.sendImageCommands();
    }
  }
}
