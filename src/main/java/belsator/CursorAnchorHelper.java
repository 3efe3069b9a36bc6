/*
 * Static helper that adds one visible line's bounds to a CursorAnchorInfo builder, passing the
 * four coordinates through unchanged.
 */
package belsator;

import android.view.inputmethod.CursorAnchorInfo;

public final class CursorAnchorHelper
{
  public static void addLineBounds(CursorAnchorInfo.Builder builder, float left, float top, float right, float bottom)
  {
    builder.addVisibleLineBounds(left, top, right, bottom);
  }
}
