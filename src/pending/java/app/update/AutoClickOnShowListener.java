/*
 * Presses the update dialog's positive button as soon as the dialog is shown, when the version
 * info in the dialog's arguments has isNotified set.
 */
package app.update;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import com.welvelix.common.appupdate.model.LatestVersionInfo;

public final class AutoClickOnShowListener implements DialogInterface.OnShowListener {
    public final UpdateDialog dialogFragment;

    public AutoClickOnShowListener(UpdateDialog updateDialog) {
        this.dialogFragment = updateDialog;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        UpdateDialog updateDialog = this.dialogFragment;
        Bundle arguments = updateDialog.getArguments();
        if (arguments != null) {
            LatestVersionInfo latestVersionInfo = (LatestVersionInfo) arguments.getParcelable("versionInfo");
            // UpdateController fills isNotified from the AutoUpdateEnabled config key; missing
            // arguments, missing info or a false flag leave the dialog waiting for the user.
            if (latestVersionInfo == null || !latestVersionInfo.isNotified) {
                return;
            }
            View positiveButton = updateDialog.positiveButton;
            // If the button has not been set, nothing happens.
            if (positiveButton != null) {
                positiveButton.performClick();
            }
        }
    }
}
