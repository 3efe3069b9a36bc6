/*
 * Confirmation dialog for deleting a bookmark. A subclass supplies buildArgs output as its
 * arguments; the dialog shows the bookmark name as a single-line title, and Delete passes the id
 * and URL to the subclass through onDeleteBookmarkConfirmed.
 */
package com.selsarel.main.ui.fragment.dialogfragment;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.selsarel.R;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

public abstract class BaseDeleteBookmarkConfirmDialogFragment extends ThinkDialogFragment {

    private static final String KEY_BOOKMARK_ID = "BOOKMARK_ID";

    private static final String KEY_BOOKMARK_NAME = "BOOKMARK_NAME";

    private static final String KEY_BOOKMARK_URL = "BOOKMARK_URL";


    /**
     * The returned bundle must be set as the fragment's arguments before showing, because
     * onCreateDialog reads all three keys from it.
     */
    public static Bundle buildArgs(long id, String name, String url) {
        Bundle args = new Bundle();
        args.putLong(KEY_BOOKMARK_ID, id);
        args.putString(KEY_BOOKMARK_NAME, name);
        args.putString(KEY_BOOKMARK_URL, url);
        return args;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Requires arguments built by buildArgs; when getArguments() is null this line throws.
        final long id = getArguments().getLong(KEY_BOOKMARK_ID);
        final String name = getArguments().getString(KEY_BOOKMARK_NAME);
        final String url = getArguments().getString(KEY_BOOKMARK_URL);

        ThinkDialogFragment.Builder builder = new ThinkDialogFragment.Builder(getActivity())
                .setTitle(name)
                .setMessage(R.string.delete_the_favorite)
                .setTitleSingleLine(true);

        // Cancel has no listener and only closes the dialog; the name is used for the title but is
        // not passed to the callback.
        builder.setPositiveButton(R.string.delete, (dialog, which) -> onDeleteBookmarkConfirmed(id, url));
        builder.setNegativeButton(R.string.cancel, null);
        return builder.create();
    }

    public abstract void onDeleteBookmarkConfirmed(long id, String url);
}
