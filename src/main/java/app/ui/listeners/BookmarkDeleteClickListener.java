/*
 * Handles the delete button on the bookmarks screen. It copies the adapter's selected bookmarks,
 * shows a delete confirmation dialog, and registers a BookmarkDeleteResultListener that carries
 * out the deletion when the dialog answers. Nothing happens when no bookmark is selected.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.BookmarksActivity;

import app.dialog.DeleteConfirmDialogFragment;
import app.download.list.BookmarksAdapter;

import java.util.ArrayList;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class BookmarkDeleteClickListener implements View.OnClickListener {
    public final BookmarksActivity activity;

    public BookmarkDeleteClickListener(BookmarksActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        BookmarksActivity activity = this.activity;
        BookmarksAdapter adapter = activity.bookmarksAdapter;
        // Copying into a new list fixes the selection at click time, so later changes to the
        // adapter's selection do not change what gets deleted.
        ArrayList selectedTasks = new ArrayList(adapter.selectedItems);
        if (!selectedTasks.isEmpty()) {
            DeleteConfirmDialogFragment dialog = DeleteConfirmDialogFragment.newInstance(activity, activity.getString(R.string.delete), activity.getString(R.string.delete_bookmark_confirm));
            activity.showDialogFragment(dialog, "DeleteBookmarkDialogFragment");
            // The listener uses the activity as its lifecycle owner and waits on the same request
            // key that the delete dialog answers on.
            activity.getSupportFragmentManager().setFragmentResultListener("request_key_delete_download_task", activity, new BookmarkDeleteResultListener(activity, selectedTasks));
        }
    }
}
