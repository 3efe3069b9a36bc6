/*
 * Stores a reported PlayState on the controller, then passes the same state to the callback's a
 * method, so the field is already updated when the callback runs.
 */
package cast.controller;

import app.model.PlayState;
import cast.media.ResultCallback2;
import com.applovin.impl.sdk.nativeAd.c_2;

public final class UpdateStateCallback implements ResultCallback2 {
  public final CastController controller;

  public final c_2 callback;

  public UpdateStateCallback(CastController controller, c_2 callback) {
    this.controller = controller;
    this.callback = callback;
  }

  @Override
  public final void onResult(Object value) {
    PlayState state = (PlayState) value;
    controller.playState = state;
    callback.a(state);
  }
}
