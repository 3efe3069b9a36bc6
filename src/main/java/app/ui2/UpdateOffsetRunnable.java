/*
 * Stores new browser scroll offsets and redraws the fragment when they differ from the current
 * ones.
 */
package app.ui2;

public final class UpdateOffsetRunnable implements Runnable {
    public final int offsetX;
    public final int offsetY;
    public final BrowserFragment fragment;

    public UpdateOffsetRunnable(BrowserFragment fragment, int offsetX, int offsetY) {
        this.fragment = fragment;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override
    public final void run() {
        BrowserFragment browserFragment = this.fragment;
        // Equal offsets skip the work. For example, stored (0, 0) and new (0, 40) update both
        // values and refresh the views.
        if (browserFragment.offsetX != offsetX || browserFragment.offsetY != offsetY) {
            browserFragment.offsetX = offsetX;
            browserFragment.offsetY = offsetY;
            // The offsets are stored even while detached, but views are refreshed only when the
            // fragment is added.
            if (browserFragment.isAdded()) {
                browserFragment.refreshViews();
            }
        }
    }
}
