package app.ui.bookmarks;

import com.welvelix.thvideoplayer.model.Bookmark;
import com.welvelix.thvideoplayer.ui.view.BookmarkSeekBar;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;

import app.player.fullscreen.PlayProgressListener;

/**
 * A tapped bookmark flag on the bookmark sheet's seek bar seeks the player to that bookmark.
 */
public final class BookmarkFlagClickListener implements BookmarkSeekBar.OnBookmarkFlagClickListener {
    public final BookmarkSheetView sheet;

    public BookmarkFlagClickListener(BookmarkSheetView sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onBookmarkFlagClick(Bookmark bookmark) {
        BookmarkSheetView.BookmarkSheetCallback callback = sheet.sheetCallback;
        // The sheet's callback is the PlayProgressListener the full-screen controls set.
        if (callback != null && bookmark != null) {
            ((PlayProgressListener) callback).seekTo(bookmark.getMarkPosition());
        }
    }
}
