/*
 * One class serves two owners. As a BundleListener the owner must be a BundleRelay, whose listener
 * receives each bundle unchanged. As a TitleBar.ModeChangeListener it must be a BookmarksActivity.
 */
package app.ui.listeners;

import android.os.Bundle;

import com.selsarel.main.ui.activity.BookmarksActivity;
import com.welvelix.common.ui.view.TitleBar;

import events.BundleListener;
import relay.BundleRelay;

public final class BookmarksTitleBarListener implements TitleBar.ModeChangeListener, BundleListener {
    public final Object owner;

    @Override
    public void onBundle(Bundle bundle) {
        ((BundleRelay) this.owner).listener.onBundle(bundle);
    }

    public BookmarksTitleBarListener(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onModeChanged(TitleBar.Mode previousMode, TitleBar.Mode newMode) {
        BookmarksActivity bookmarksActivity = (BookmarksActivity) this.owner;
        // Leaving search mode for view mode reruns the bookmark search with an empty query; every
        // other mode change does nothing.
        if (previousMode == TitleBar.Mode.Search && newMode == TitleBar.Mode.View) {
            bookmarksActivity.searchBookmarks("");
        }
    }
}
