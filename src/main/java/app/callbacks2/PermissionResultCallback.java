package app.callbacks2;

import app.permission.RuntimePermissionHelper;
import app.ui2.MusicTabFragment;

/**
 * Result of the media permission request started from the music tab: once granted, the music lists
 * are loaded again.
 */
public final class PermissionResultCallback implements RuntimePermissionHelper.PermissionResultListener {
    public final MusicTabFragment fragment;

    public PermissionResultCallback(MusicTabFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(boolean success) {
        if (success && fragment.isAdded()) {
            fragment.refreshChildTabs();
        }
    }
}
