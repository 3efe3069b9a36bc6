package com.welvelix.common.appupdate;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.welvelix.common.ui.activity.DialogFragmentActivity;
import com.welvelix.common.ui.dialog.ThinkDialogFragment;

import app.mvp.base.Presenter;
import app.update.CompleteFailureListener;
import app.update.CompleteSuccessListener;
import app.update.UpdateByGpController;

import oneplayer.local.web.video.player.downloader.vault.R;

/**
 * Started by UpdateByGpController when a flexible Play update has finished downloading: asks the
 * user to install it now. Update completes the update (Play restarts the app); dismissing the
 * dialog finishes this activity.
 */
public class FlexibleUpdateByGpDialogActivity extends DialogFragmentActivity<Presenter> {

    @Override
    public void onContentReady() {
        new UpdateByGpDialogFragment().showSafely(this, "UpdateByGpDialogFragment");
    }

    public static class UpdateByGpDialogFragment extends ThinkDialogFragment.InActivity<FlexibleUpdateByGpDialogActivity> {

        @NonNull
        @Override
        public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
            return new ThinkDialogFragment.Builder(requireContext())
                    .setTitle(R.string.update)
                    .setMessage(R.string.dialog_message_update_new_version)
                    .setPositiveButton(R.string.update, (dialog, which) -> completeUpdate())
                    .setNegativeButton(R.string.cancel, null)
                    .create();
        }

        /**
         * Installs the downloaded update through the manager the update flow used, or a new one if
         * the process was restarted since.
         */
        public final void completeUpdate() {
            UpdateByGpController controller = UpdateByGpController.getInstance();
            if (controller.appUpdateManager == null) {
                controller.appUpdateManager = AppUpdateManagerFactory.create(requireContext());
            }
            UpdateByGpController.LOG.debug("Complete update");
            Task<Void> completeUpdateTask = controller.appUpdateManager.completeUpdate();
            completeUpdateTask.addOnSuccessListener(new CompleteSuccessListener());
            completeUpdateTask.addOnFailureListener(new CompleteFailureListener());
        }

        @Override
        public void onDismiss(@NonNull DialogInterface dialog) {
            super.onDismiss(dialog);
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
