package app.ui.listeners;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import java.util.ArrayList;

import app.ui2.AllLocalVideoListFragment;

/**
 * Result of the system write request asked for before moving videos into the vault. Only a
 * granted request moves anything: the selection when the list is in selection mode, else the
 * single file saved when its move was confirmed.
 */
public final class MoveSenderResultCallback implements ActivityResultCallback<ActivityResult> {
    public final AllLocalVideoListFragment fragment;

    public MoveSenderResultCallback(AllLocalVideoListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // -1 is Activity.RESULT_OK; a refused request leaves the files where they are.
        if (result.getResultCode() != -1) {
            return;
        }
        AllLocalVideoListFragment listFragment = fragment;
        if (listFragment.isSelectionMode) {
            ArrayList paths = new ArrayList(listFragment.videoListAdapter.getSelectedItems());
            listFragment.presenterHolder.getPresenter().moveVideosIntoVault(paths, listFragment.folderName);
            listFragment.setSelectionMode(false);
        } else {
            listFragment.presenterHolder.getPresenter().moveVideosIntoVault(listFragment.selectedPaths, listFragment.folderName);
        }
    }
}
