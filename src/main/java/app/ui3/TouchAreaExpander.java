/*
 * Widens the touch area of a toggle button by touchSlop pixels on every side and installs it on
 * the parent view as a TouchDelegate. It must run after layout, when the button's hit rectangle is
 * known.
 */
package app.ui3;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

import com.welvelix.common.ui.torvetor.ThinkToggleButton;

public final class TouchAreaExpander implements Runnable {
    public final ThinkToggleButton toggle;
    public final int touchSlop;
    public final View parent;

    public TouchAreaExpander(ThinkToggleButton thinkToggleButton, int touchSlop, View view) {
        this.toggle = thinkToggleButton;
        this.touchSlop = touchSlop;
        this.parent = view;
    }

    @Override
    public final void run() {
        Rect rect = new Rect();
        ThinkToggleButton thinkToggleButton = this.toggle;
        thinkToggleButton.getHitRect(rect);
        // The hit rect is in the parent's coordinates; with touchSlop 10, bounds (100,50,140,90)
        // become (90,40,150,100).
        rect.left -= this.touchSlop;
        rect.top -= this.touchSlop;
        rect.right += this.touchSlop;
        rect.bottom += this.touchSlop;
        // A view holds one touch delegate, so this replaces any delegate the parent had before.
        this.parent.setTouchDelegate(new TouchDelegate(rect, thinkToggleButton));
    }
}
