/*
 * Receives the answer of the bookmark delete confirmation. When the bundle's confirmed flag is
 * true, it leaves edit mode and asks the presenter to delete the captured list; otherwise it does
 * nothing.
 */
package app.ui.listeners;

import android.os.Bundle;

import com.selsarel.main.ui.activity.BookmarksActivity;

import java.util.ArrayList;

public final class BookmarkDeleteResultListener implements androidx.fragment.app.FragmentResultListener {
    public final BookmarksActivity activity;
    public final ArrayList tasks;

    public BookmarkDeleteResultListener(BookmarksActivity activity, ArrayList tasks) {
        this.activity = activity;
        this.tasks = tasks;
    }

    @Override
    public final void onFragmentResult(String key, Bundle bundle) {
        // A missing flag counts as false, so only an explicit confirmation deletes anything.
        if (bundle.getBoolean("bundle_key_delete_confirmed", false)) {
            BookmarksActivity activity = this.activity;
            activity.setEditMode(false);
            activity.getPresenter().deleteBookmarks(this.tasks);
        }
    }
}
