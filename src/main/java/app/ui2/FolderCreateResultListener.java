/*
 * Receives the create-folder dialog's result for the all-videos list. A cancel reopens the folder
 * picker with the same folder list, and a confirmation tracks an event and hands the name and
 * those folders to the presenter's createFolder.
 */
package app.ui2;

import android.os.Bundle;

import java.util.List;

import analytics.EventTracker;
import app.view.callback.LocalVideoPresenter;
import app.dialog.SelectFoldersDialogFragment;
import app.logging.Logger2;

public final class FolderCreateResultListener implements androidx.fragment.app.FragmentResultListener {
    public final AllLocalVideoListFragment fragment;
    public final List folders;

    public FolderCreateResultListener(AllLocalVideoListFragment fragment, List folders) {
        this.fragment = fragment;
        this.folders = folders;
    }

    @Override
    public final void onFragmentResult(String result, Bundle bundle) {
        Logger2 log = AllLocalVideoListFragment.LOG;
        // Results under any other request key are ignored.
        if (result.equals("create_folder")) {
            // A bundle without "cancelled" counts as a confirmation.
            boolean cancelled = bundle.getBoolean("cancelled", false);
            if (cancelled) {
                // Return to SelectFoldersDialogFragment
                new SelectFoldersDialogFragment(folders)
                        .showSafely(fragment, "SelectFoldersBottomSheetFragment");
            } else {
                // folder_name is read untyped and cast to String; a missing name reaches
                // createFolder as null.
                String folderName = (String) bundle.get("folder_name");
                EventTracker eventTracker = EventTracker.getInstance();
                eventTracker.trackEvent("create_folder_in_vault", null);
                this.fragment.presenterHolder.getPresenter().createFolder(folderName, folders);
            }
        }
    }
}
