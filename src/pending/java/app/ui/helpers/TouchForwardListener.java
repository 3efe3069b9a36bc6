/*
 * Passes each touch event to the holder's detector and returns its result, so the event is
 * consumed only when the detector handles it.
 */
package app.ui.helpers;

import android.view.MotionEvent;
import android.view.View;

import app.gestures.GestureHolder;

public final class TouchForwardListener implements View.OnTouchListener {
  public final GestureHolder wrapper;

  public TouchForwardListener(GestureHolder view) {
    wrapper = view;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    return wrapper.detector.onTouchEvent(event);
  }
}
