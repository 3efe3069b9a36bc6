/*
 * Seeks playback to a bookmark when its row is tapped. The player is reached through the row's
 * holder, its adapter, the sheet view and the sheet's callback.
 */
package floatingwindow;

import android.view.View;

import app.player.fullscreen.PlayProgressListener;
import com.welvelix.thvideoplayer.model.Bookmark;
import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;

/**
 * Tap on a bookmark row: seeks the player to the bookmark's position.
 */
public final class BookmarkItemClickListener implements View.OnClickListener {
    private final BookmarkSheetView.BookmarkAdapter.BookmarkViewHolder holder;
    private final Bookmark bookmark;

    public BookmarkItemClickListener(BookmarkSheetView.BookmarkAdapter.BookmarkViewHolder holder, Bookmark bookmark) {
        this.holder = holder;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(View v) {
        // The callback is read at click time rather than stored. A sheet without one makes the tap
        // do nothing, and a non-null callback must be a PlayProgressListener for the cast below.
        BookmarkSheetView.BookmarkSheetCallback sheetCallback = this.holder.adapter.sheetView.sheetCallback;
        if (sheetCallback != null) {
            ((PlayProgressListener) sheetCallback).seekTo(this.bookmark.getMarkPosition());
        }
    }
}
