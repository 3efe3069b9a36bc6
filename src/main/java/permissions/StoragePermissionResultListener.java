package permissions;

import analytics.EventTracker;
import app.media.helper.AnalyticsTracker;
import app.permission.RuntimePermissionHelper;
import app.ui2.DownloadingListFragment;

/**
 * Result of the media permission request started from the downloading page: when granted, the
 * grant is tracked and the downloading tab is remembered as the last selected one.
 */
public final class StoragePermissionResultListener implements RuntimePermissionHelper.PermissionResultListener {
    public final DownloadingListFragment fragment;

    public StoragePermissionResultListener(DownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPermissionResult(boolean success) {
        if (success && fragment.getContext() != null) {
            EventTracker.getInstance().trackEvent("request_media_success", null);
            AnalyticsTracker.setLastSelectedTabTag(fragment.requireContext(), "Downloading");
        }
    }
}
