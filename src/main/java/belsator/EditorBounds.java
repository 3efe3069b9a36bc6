/*
 * Static factory that returns a new, empty EditorBoundsInfo builder on each call.
 */
package belsator;

import android.view.inputmethod.EditorBoundsInfo;

public final class EditorBounds
{
  public static EditorBoundsInfo.Builder newBuilder()
  {
    return new EditorBoundsInfo.Builder();
  }
}
