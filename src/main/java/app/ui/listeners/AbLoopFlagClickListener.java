package app.ui.listeners;

import com.welvelix.thvideoplayer.model.Bookmark;
import com.welvelix.thvideoplayer.ui.view.AbLoopSeekBar;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;

import app.player.fullscreen.PlayProgressListener;

/**
 * A tapped bookmark flag on the bookmark sheet's A-B loop seek bar seeks the player to that
 * bookmark, as BookmarkFlagClickListener does for the sheet's bookmark seek bar.
 */
public final class AbLoopFlagClickListener implements AbLoopSeekBar.OnBookmarkFlagClickListener {
    public final BookmarkSheetView sheet;

    public AbLoopFlagClickListener(BookmarkSheetView sheet) {
        this.sheet = sheet;
    }

    public void onBookmarkFlagClick(Bookmark bookmark) {
        BookmarkSheetView.BookmarkSheetCallback callback = sheet.sheetCallback;
        // The sheet's callback is the PlayProgressListener the full-screen controls set.
        if (callback != null && bookmark != null) {
            ((PlayProgressListener) callback).seekTo(bookmark.getMarkPosition());
        }
    }
}
