/*
 * Click listener selected by type. Type 0 switches the folder video list to mode 0, and any other
 * type handles the update dialog's skip button. A skip saves the offered version code only when an
 * update is present, the dialog is attached and the version is skippable. The dialog is dismissed
 * whether or not the skip was saved.
 */
package app.ui.listeners;

import android.content.Context;
import android.view.View;

import com.selsarel.main.ui.activity.LocalVideoListInFolderActivity;

import app.logging.Logger2;
import com.welvelix.common.appupdate.UpdateController;
import com.welvelix.common.appupdate.UpdateDialogFragment;

public final class FolderOrUpdateClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public FolderOrUpdateClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (type){
            case 0:{
                // target: LocalVideoListInFolderActivity
                LocalVideoListInFolderActivity host = (LocalVideoListInFolderActivity) target;
                host.switchMode(0);
                break;
            }
            default:{
                // target: UpdateDialogFragment
                UpdateDialogFragment dialog = (UpdateDialogFragment) target;
                UpdateController instance = UpdateController.getInstance();
                Logger2 logger = UpdateController.logger;
                logger.i("User clicked skip button");
                if (instance.hasUpdate()) {
                    // Without an attached activity, there is no Context to write the preference
                    // to, so the skip is only logged and not saved.
                    if (dialog.getActivity() == null) {
                        logger.d("dialogFragment or activity is null", null);
                    } else {
                        Context context = dialog.getActivity().getApplicationContext();
                        if (instance.isSkippable()) {
                            logger.i("Version is skippable, reset update info and delete downloaded file");
                            // Stores the offered version code under SkippedLatestVersionCode,
                            // using the application context rather than the activity.
                            instance.preferences.putLong(context, "SkippedLatestVersionCode", instance.versionInfo.versionCode);
                        } else {
                            logger.i("Version is not skippable, do nothing");
                        }
                    }
                }
                // Dismissal happens whether or not an update exists and whether or not the skip
                // was recorded.
                dialog.dismiss();
                break;
            }
        }
    }
}
