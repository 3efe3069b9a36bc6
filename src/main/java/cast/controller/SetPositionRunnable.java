/*
 * Applies a position change to the controller's current playingDevice and hands whatever
 * setPosition returns to the callback, on the thread that runs this task.
 */
package cast.controller;

import app.ui2.BrowserTitleHandler;

public final class SetPositionRunnable implements Runnable {

  public final CastController controller;

  public final long position;

  public final BrowserTitleHandler callback;

  public SetPositionRunnable(CastController controller, long position, BrowserTitleHandler callback) {
    this.controller = controller;
    this.position = position;
    this.callback = callback;
  }

  @Override
  public final void run() {
    // playingDevice is read when run executes, not when the task was created.
    this.callback.onResult(this.controller.playingDevice.setPosition(this.position));
  }
}
