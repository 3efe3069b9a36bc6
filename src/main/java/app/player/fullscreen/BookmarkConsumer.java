package app.player.fullscreen;

import com.welvelix.thvideoplayer.ui.view.VideoBottomBarView;

import java.util.function.Consumer;

public final class BookmarkConsumer implements Consumer {
    public final FullScreenVideoWidgetController owner;

    public BookmarkConsumer(FullScreenVideoWidgetController fullScreenVideoWidgetController) {
        this.owner = fullScreenVideoWidgetController;
    }

    /**
     * obj must be a VideoBottomBarView; it receives the owner's current bookmark list.
     */
    @Override
    public final void accept(Object obj) {
        ((VideoBottomBarView) obj).setBookmarks(this.owner.bookmarks);
    }
}
