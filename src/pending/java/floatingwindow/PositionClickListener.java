/*
 * Seeks playback to a bookmark's saved position when its row is clicked, by passing the position
 * to the sheet callback's updateProgress. The callback must be a PlayProgressListener, or the cast
 * fails. Nothing happens when the sheet has no callback.
 */
package floatingwindow;

import android.view.View;

import com.welvelix.thvideoplayer.ui.view.BookmarkSheetView;

import com.selsarel.main.model.BookmarkInfo;
import app.player.fullscreen.PlayProgressListener;

public final class PositionClickListener implements View.OnClickListener {
    public final BookmarkSheetView.BookmarkAdapter.BookmarkViewHolder holder;
    public final BookmarkInfo bookmark;

    public PositionClickListener(BookmarkSheetView.BookmarkAdapter.BookmarkViewHolder holder, BookmarkInfo bookmark) {
        this.holder = holder;
        this.bookmark = bookmark;
    }

    @Override
    public void onClick(View v) {
        BookmarkSheetView.BookmarkSheetCallback callback = this.holder.adapter.sheet.sheetCallback;
        if (callback != null) {
            // The position is read from the bookmark when the click happens, not when the listener
            // is created.
            long position = this.bookmark.position;
            ((PlayProgressListener) callback).updateProgress(position);
        }
    }

}
