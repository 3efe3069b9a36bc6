package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class BookmarkConsumer implements Consumer {
    public final FullScreenVideoWidgetController owner;

    public BookmarkConsumer(FullScreenVideoWidgetController fullScreenVideoWidgetController) {
        this.owner = fullScreenVideoWidgetController;
    }

    /**
     * bottomBar must be a VideoBottomBarView; it receives the owner's current bookmark list.
     */
    @Override
    public final void accept(Object bottomBar) {
        ((VideoBottomBarView) bottomBar).setBookmarks(this.owner.bookmarks);
    }
}
