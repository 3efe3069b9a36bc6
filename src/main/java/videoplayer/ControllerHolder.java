/*
 * Process-wide holder that lets one party store a VideoPlayerController and a Class value and
 * another party take them out once.
 */
package videoplayer;

import androidx.annotation.Nullable;

import app.logging.Logger2;

public final class ControllerHolder
{
  public static final Logger2 LOGGER = new Logger2(
    "VideoPlayerControllerHolder"
  );

  public static volatile ControllerHolder instance;

  @Nullable
  public VideoPlayerController controller;

  @Nullable
  public Class<?> controllerClass;

  public static ControllerHolder getInstance()
  {
    // Double-checked locking: the volatile field lets the unlocked first check see a fully built
    // holder, and the locked second check stops two threads from each creating one.
    if (instance == null)
    {
      synchronized (ControllerHolder.class)
      {
        if (instance == null) {
          instance = new ControllerHolder();
        }
      }
    }
    return instance;
  }

  @Nullable
  public final VideoPlayerController takeController()
  {
    // Both fields are cleared, so a second call returns null unless controller is set again in
    // between.
    VideoPlayerController result = this.controller;
    this.controller = null;
    controllerClass = null;
    return result;
  }
}
