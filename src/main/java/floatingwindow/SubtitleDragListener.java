/*
 * Lets the user drag a SubtitleTextView up and down by rewriting its RelativeLayout top margin. A
 * down event starts a drag through onDragStart, unless one is already running. Each move adds the
 * raw-y change since the previous event and clamps the margin between 0 and the parent height less
 * the view height less 2 dp. Up or cancel ends the drag, and an up with no drag running is passed
 * on as a click.
 */
package floatingwindow;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.welvelix.thvideoplayer.ui.view.SubtitleTextView;

import app.util2.DensityUtils;

public final class SubtitleDragListener implements View.OnTouchListener {

    public final SubtitleTextView subtitleView;
    /** Raw y of the previous touch event; the view's dragStartPosition keeps the start margin. */
    public float lastRawY;

    public SubtitleDragListener(SubtitleTextView subtitleView) {
        this.subtitleView = subtitleView;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastRawY = event.getRawY();
                if (!subtitleView.dragging) {
                    SubtitleTextView.onDragStart(subtitleView);
                }
                // Always returning true on down keeps the later move and up events coming to this
                // listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (subtitleView.dragging) {
                    SubtitleTextView sv = subtitleView;
                    // The delta is measured from the previous event, not from the down event, so
                    // the margin builds up step by step.
                    float deltaY = event.getRawY() - lastRawY;
                    boolean isChildHasOnDrag = false;
                    ViewGroup viewGroup = (ViewGroup) sv.getParent();
                    if (viewGroup != null) {
                        RelativeLayout.LayoutParams relativeLayoutParams = (RelativeLayout.LayoutParams) sv.getLayoutParams();
                        if (relativeLayoutParams != null) {
                            // A zero margin in the params gives way to a positive stored
                            // currentTopMargin; for example, params 0 with a stored 120 gives a
                            // base of 120.
                            int marginTop = (relativeLayoutParams.topMargin != 0 || sv.currentTopMargin <= 0) ? relativeLayoutParams.topMargin : sv.currentTopMargin;
                            int newTopMargin = Math.round(marginTop + deltaY);
                            
                            int viewHeight = sv.getHeight();
                            // Before the first layout the height is 0, so the view is measured
                            // unconstrained to get its real height.
                            if (viewHeight == 0) {
                                sv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                                viewHeight = sv.getMeasuredHeight();
                            }
                            
                            // For example, a parent of 1000 px, a view of 80 px and 2 dp at 4 px
                            // give a maximum margin of 916; a parent smaller than the view gives
                            // 0.
                            int parentHeight = Math.max(0, viewGroup.getHeight() - viewHeight - DensityUtils.dpToPx(2));
                            
                            // Layout params are reapplied only when the clamped margin actually
                            // changes.
                            isChildHasOnDrag = relativeLayoutParams.topMargin != Math.max(0, Math.min(newTopMargin, parentHeight));
                            if (isChildHasOnDrag) {
                                int clampedTopMargin = Math.max(0, Math.min(newTopMargin, parentHeight));
                                relativeLayoutParams.topMargin = clampedTopMargin;
                                sv.currentTopMargin = clampedTopMargin;
                                sv.setLayoutParams(relativeLayoutParams);
                            }
                        }
                    }
                    // Updated even while clamped, so a drag that overshoots the limit responds at
                    // once when the finger turns back.
                    lastRawY = event.getRawY();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (subtitleView.dragging) {
                    SubtitleTextView.onDragEnd(subtitleView);
                    return true;
                } else {
                    subtitleView.performClick();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                 if (subtitleView.dragging) {
                     SubtitleTextView.onDragEnd(subtitleView);
                     return true;
                 }
                 break;
        }
        // Other cases, including an up that ran performClick, return whether a drag is still
        // running.
        return subtitleView.dragging;
    }
}
