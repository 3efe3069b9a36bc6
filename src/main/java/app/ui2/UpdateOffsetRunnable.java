package app.ui2;

/**
 * Stores new offsets in the browser fragment and refreshes its views only when they change.
 */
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
        BrowserFragment f = this.fragment;
        if (f.offsetX != offsetX || f.offsetY != offsetY) {
            f.offsetX = offsetX;
            f.offsetY = offsetY;
            // Offsets are stored even if the fragment is detached; only the refresh needs it
            // attached.
            if (f.isAdded()) {
                f.refreshViews();
            }
        }
    }
}
