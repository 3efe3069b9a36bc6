package app.permission.guide;

import android.content.DialogInterface;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

/**
 * Dismisses the suggestion dialog and starts the permission request again.
 */
public final class RetryPermissionListener implements DialogInterface.OnClickListener {
    public final RuntimePermissionRequestActivity.SuggestGrantRuntimePermissionDialogFragment fragment;

    public RetryPermissionListener(RuntimePermissionRequestActivity.SuggestGrantRuntimePermissionDialogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Closes the suggestion dialog by its tag before asking again, so it does not stay on screen
     * under the new request; false is passed to startRequestPermissions.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        RuntimePermissionRequestActivity activity = (RuntimePermissionRequestActivity) fragment.getActivity();
        if (activity.isFinishing()) return;
        activity.dismissDialogFragment("SuggestGrantRuntimePermissionDialogFragment");
        activity.startRequestPermissions(false);
    }
}
