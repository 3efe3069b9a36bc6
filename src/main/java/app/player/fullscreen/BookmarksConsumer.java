/*
 * Copies the widget controller's current bookmarks onto a bottom bar when accept runs; the
 * argument is cast to VideoBottomBarView, so any other type fails with ClassCastException.
 */
package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class BookmarksConsumer implements Consumer {
    public final FullScreenVideoWidgetController player;

    public BookmarksConsumer(FullScreenVideoWidgetController fullScreenVideoWidgetController) {
        this.player = fullScreenVideoWidgetController;
    }

    @Override
    public final void accept(Object bottomBarView) {
        ((VideoBottomBarView) bottomBarView).setBookmarks(player.bookmarks);
    }

}
