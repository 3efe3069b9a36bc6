/*
 * Handles the dialog's positive button by looking up the hosting RuntimePermissionRequestActivity
 * through the fragment and asking it to request the runtime permissions.
 */
package app.permission.guide;

import android.content.DialogInterface;

import com.welvelix.common.runtimepermissionguide.ui.RuntimePermissionRequestActivity;

import app.logging.Logger2;

/**
 * Grant button of the suggestion dialog: goes on to the permission request of the host
 * activity.
 */
public final class FinishActivityListener implements DialogInterface.OnClickListener {
    public final RuntimePermissionRequestActivity.PermissionRationaleDialog fragment;

    public FinishActivityListener(RuntimePermissionRequestActivity.PermissionRationaleDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // getActivity is cast without a null check. The click must therefore arrive while the
        // fragment is attached to a RuntimePermissionRequestActivity.
        RuntimePermissionRequestActivity activity = (RuntimePermissionRequestActivity) fragment.getActivity();
        // An activity that is already finishing gets no new permission request.
        if (activity.isFinishing()) return;
        Logger2 LOGGER = RuntimePermissionRequestActivity.LOG;
        activity.requestRuntimePermissions();
    }
}
