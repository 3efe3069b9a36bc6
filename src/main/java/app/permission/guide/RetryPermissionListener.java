package app.permission.guide;

import android.content.DialogInterface;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

/**
 * Cancel button of the suggestion dialog: dismisses it and ends the request as not granted.
 */
public final class RetryPermissionListener implements DialogInterface.OnClickListener {
    public final RuntimePermissionRequestActivity.PermissionRationaleDialog fragment;

    public RetryPermissionListener(RuntimePermissionRequestActivity.PermissionRationaleDialog fragment) {
        this.fragment = fragment;
    }

    /**
     * Closes the suggestion dialog by its tag, then reports the request as not granted, which
     * also finishes the activity.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        RuntimePermissionRequestActivity activity = (RuntimePermissionRequestActivity) fragment.getActivity();
        if (activity.isFinishing()) return;
        activity.dismissDialogFragmentSafely("SuggestGrantRuntimePermissionDialogFragment");
        activity.finishWithResult(false);
    }
}
