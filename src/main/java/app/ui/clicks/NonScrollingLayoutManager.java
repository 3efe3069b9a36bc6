package app.ui.clicks;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * A specialized LinearLayoutManager that disables vertical scrolling.
 * This layout manager extends LinearLayoutManager but overrides the canScrollVertically()
 * method to return false, ensuring that the vertical scrolling is disabled
 * while maintaining all other linear layout functionality.
 */
public final class NonScrollingLayoutManager extends LinearLayoutManager {

    /**
     * Constructs a new NonScrollingLayoutManager with the specified parameters.
     *
     * @param context the context to be used for layout
     * @param orientation the layout orientation (VERTICAL or HORIZONTAL)
     * @param reverseLayout whether to reverse the layout direction
     */
    public NonScrollingLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Overrides the method to indicate that this layout does not support vertical scrolling.
     *
     * @return always false to prevent vertical scrolling
     */
    @Override
    public final boolean canScrollVertically() {
        // Only vertical scrolling is blocked; canScrollHorizontally is inherited, so a HORIZONTAL
        // instance still scrolls. In VERTICAL orientation, items past the visible height cannot be
        // scrolled into view by this manager.
        return false;
    }
}
