/*
 * A ThWebView that takes on the NestedScrollChild contract and tracks vertical touch movement. The
 * latest touch Y is kept in lastTouchY, and a scrollEnabled flag set through setScrollEnabled is
 * read in onTouchEvent.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;

import com.welvelix.common.ui.view.ThWebView;

import scrolling.NestedScrollChild;

public final class NestedScrollWebView extends ThWebView implements NestedScrollChild {

  /**
   * Truncated int Y, in view pixels, of the reference touch point; it is updated on down events
   * and whenever a move reaches another whole pixel.
   */
  public int lastTouchY;

  public boolean scrollEnabled;

  protected NestedScrollWebView() {
    super(null);
  }

  @SuppressLint({"ClickableViewAccessibility"})
  @Override public final boolean onTouchEvent(MotionEvent event) {
    // getActionMasked drops the pointer-index bits, so secondary-pointer events arrive as
    // ACTION_POINTER_DOWN or ACTION_POINTER_UP and take the default branch.
    int action = event.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        lastTouchY = (int) event.getY();
        throw null;
      }
      case MotionEvent.ACTION_MOVE: {
        event.getY();
        throw null;
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        throw null;
      default:
        if (action == MotionEvent.ACTION_MOVE) {
          if (scrollEnabled) {
            return super.onTouchEvent(event);
          } else {
            return true;
          }
        }
        return super.onTouchEvent(event);
    }
  }

  @Override public final boolean onInterceptTouchEvent(MotionEvent event) {
    int action = event.getActionMasked();
    switch (action) {
      case MotionEvent.ACTION_DOWN: {
        lastTouchY = (int) event.getY();
        throw null;
      }
      case MotionEvent.ACTION_MOVE: {
        int currentY = (int) event.getY();
        int deltaY = currentY - lastTouchY;
        // Only a change of at least one whole pixel moves the reference; e.g. lastTouchY 100 and
        // currentY 97 give deltaY -3 and store 97, while a move that truncates to the same int
        // leaves it as is.
        if (Math.abs(deltaY) > 0) {
          lastTouchY = currentY;
        }
        // Whether to intercept is left to the base class; this branch only tracks position.
        return super.onInterceptTouchEvent(event);
      }
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        throw null;
      default:
        return super.onInterceptTouchEvent(event);
    }
  }

  public final void setScrollEnabled(int scrollX, boolean enabled) {
    this.scrollEnabled = enabled;
    getScrollY();
  }

  @Override public final boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
    throw null;
  }

  @Override public final boolean dispatchNestedPreFling(float velocityX, float velocityY) {
    throw null;
  }

  @Override public final boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
    throw null;
  }

  @Override public final boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
    throw null;
  }

  @Override public final boolean hasNestedScrollingParent() {
    throw null;
  }

  @Override public final boolean isNestedScrollingEnabled() {
    throw null;
  }

  @Override public void setNestedScrollingEnabled(boolean enabled) {
    throw null;
  }

  @Override public final boolean startNestedScroll(int axes) {
    throw null;
  }

  @Override public final void stopNestedScroll() {
    throw null;
  }
}
