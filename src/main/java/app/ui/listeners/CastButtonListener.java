package app.ui.listeners;

/**
 * The cast-pick grid's link from its photo adapter back to the fragment (CastPickGridFragment);
 * item clicks read the fragment from it.
 */
public final class CastButtonListener {
    // Only the cast-pick grid creates this (new CastButtonListener(fragment)). The photo viewer's
    // title-bar cast button merged in here is created nowhere (DownloadTaskPhotoViewActivity has
    // no cast button): dropped.
    public final Object activity;

    public CastButtonListener(Object activity) {
        this.activity = activity;
    }
}
