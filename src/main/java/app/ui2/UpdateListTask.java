/*
 * Applies a finished media-folder load to CastPickPhotoFolderFragment. It runs only when the
 * fragment still has a view and an adapter, and only when the load is the latest one requested.
 */
package app.ui2;

import app.download.list.LocalVideoFolderAdapter;
import app.news.CommentLikeErrorRunnable;

import java.util.ArrayList;

public final class UpdateListTask implements Runnable {
    public final CastPickPhotoFolderFragment owner;
    public final int position;
    public final ArrayList items;

    public UpdateListTask(CastPickPhotoFolderFragment owner, int position2,
                          ArrayList mediaFiles) {
        this.owner = owner;
        this.position = position2;
        this.items = mediaFiles;
    }

    @Override
    public final void run() {
        CastPickPhotoFolderFragment fragment = owner;
        // Check if the host fragment is still alive.
        if (fragment.getView() != null) {
            LocalVideoFolderAdapter adapter = fragment.adapter;
            // Only the result matching the latest request is applied. For example, with
            // requestCounter at 3, a task carrying position 2 is dropped as stale.
            if (adapter != null && position == fragment.requestCounter) {
                // An empty list shows the empty state. Otherwise the content state is shown with a
                // runnable of kind 2 that carries the adapter and the items.
                if (items.isEmpty()) {
                    fragment.stateHelper.showEmpty();
                } else {
                    CommentLikeErrorRunnable updateRunnable = new CommentLikeErrorRunnable(2, adapter, items);
                    fragment.stateHelper.showContent(updateRunnable);
                }
            }
        }
    }
}
