/*
 * Drives Google Play in-app updates through a process-wide singleton. requestUpdate registers a
 * fresh InstallStateListener and launches the Play update flow, and that listener reacts to
 * install states; once a download is reported it calls onUpdateDownloaded. That method shows
 * FlexibleUpdateByGpDialogActivity for a flexible update or calls completeUpdate for an immediate
 * one, but only while the app is in the foreground. Otherwise it parks the request in two fields
 * that onResume replays, which happens only if the controller is registered as a lifecycle
 * observer.
 */
package app.update;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.welvelix.common.appupdate.FlexibleUpdateByGpDialogActivity;

import java.lang.ref.WeakReference;

import oneplayer.local.web.video.player.downloader.vault.R;

import app.logging.Logger2;
import app.util2.AppUtils;

public final class UpdateByGpController implements DefaultLifecycleObserver {
    public static final Logger2 LOG = new Logger2("UpdateByGPController");
    // Request code of the Play update flow's activity result.
    public static final int REQUEST_CODE_REQUEST_UPDATE = 240129;
    /**
     * The double-checked locking in getInstance relies on this being volatile, so other threads
     * see a fully built instance.
     */
    public static volatile UpdateByGpController sUpdateByGpController;
    /**
     * requestUpdate creates it when still null, and UpdateDialogClickListener also assigns it
     * before starting a check.
     */
    public AppUpdateManager appUpdateManager;
    /**
     * Held weakly so the singleton does not keep a finished activity alive;
     * CheckUpdateSuccessListener reads it and treats null as a failed check.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Used for the downloading toast and as the target of onUpdateDownloaded when no activity is
     * at hand.
     */
    public Context context;
    /**
     * Together with pendingForegroundUpdate, this holds an onUpdateDownloaded call deferred while
     * the app was in the background; onResume replays that call and then clears both fields.
     */
    public boolean foregroundUpdate;
    public InstallStateListener installStateListener;
    public boolean pendingForegroundUpdate;

    public static UpdateByGpController getInstance() {
        if (sUpdateByGpController == null) {
            synchronized (UpdateByGpController.class) {
                if (sUpdateByGpController == null) {
                    sUpdateByGpController = new UpdateByGpController();
                }
            }
        }
        return sUpdateByGpController;
    }

    public final void onUpdateDownloaded(Context context, boolean foregroundUpdate) {
        LOG.debug("onUpdateDownloaded, foregroundUpdate:" + foregroundUpdate);
        // Deferring here means the dialog or the completeUpdate call happens only after the user
        // returns to the app.
        if (!AppUtils.isAppInForeground(false)) {
            LOG.debug("Not foreground, wait for foreground");
            this.pendingForegroundUpdate = true;
            this.foregroundUpdate = foregroundUpdate;
            return;
        }
        if (!foregroundUpdate) {
            Intent intent = new Intent(context, FlexibleUpdateByGpDialogActivity.class);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context
            // that is not itself an activity, such as the stored context.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            LOG.debug("Show FlexibleUpdateByGpDialogActivity");
            return;
        }
        LOG.debug("Complete update");
        // The immediate path finishes installing the downloaded update straight away; the two
        // listeners only log the outcome.
        Task completeUpdateTask = this.appUpdateManager.completeUpdate();
        completeUpdateTask.addOnSuccessListener(new CompleteSuccessListener());
        completeUpdateTask.addOnFailureListener(new CompleteFailureListener());
    }

    public final boolean requestUpdate(Activity activity, @NonNull AppUpdateInfo appUpdateInfo, boolean immediate) {
        LOG.debug("requestUpdate");
        if (this.appUpdateManager == null) {
            this.appUpdateManager = AppUpdateManagerFactory.create(activity);
        }
        try {
            // Removing the previous listener means only one InstallStateListener gets state
            // updates, so an older request cannot show a second toast or repeat the download
            // handling.
            if (this.installStateListener != null) {
                this.appUpdateManager.unregisterListener(this.installStateListener);
            }
            InstallStateListener installStateListener = new InstallStateListener(immediate);
            this.installStateListener = installStateListener;
            this.appUpdateManager.registerListener(installStateListener);
            // The type argument is Play Core's update type, 1 for immediate and 0 for flexible;
            // the flow's result returns to the activity with REQUEST_CODE_REQUEST_UPDATE.
            return this.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, immediate ? 1 : 0, activity, REQUEST_CODE_REQUEST_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            LOG.error(null, e);
            if (this.installStateListener != null) {
                this.appUpdateManager.unregisterListener(this.installStateListener);
            }
            return false;
        }
    }

    @Override
    public final void onPause(@NonNull LifecycleOwner owner) {
        LOG.debug("==> onBackground");
    }

    @Override
    public final void onResume(@NonNull LifecycleOwner owner) {
        LOG.debug("==> onForeground");
        // Replays the deferred call with the resumed owner if it is an Activity and with the
        // stored context otherwise, then resets both fields so a later resume does not repeat it.
        if (this.pendingForegroundUpdate) {
            onUpdateDownloaded(owner instanceof Activity ? (Activity) owner : this.context, this.foregroundUpdate);
            this.pendingForegroundUpdate = false;
            this.foregroundUpdate = false;
        }
    }

    /**
     * Tracks one update request; foregroundUpdate is the immediate flag that was given to
     * requestUpdate, and it is passed on to onUpdateDownloaded.
     */
    public final class InstallStateListener implements InstallStateUpdatedListener {
        /**
         * Stays 0 until a flexible update reports its first nonzero status, which limits the
         * downloading toast to one showing.
         */
        public int installStatus = 0;
        public final boolean foregroundUpdate;

        public InstallStateListener(boolean foregroundUpdate) {
            this.foregroundUpdate = foregroundUpdate;
        }

        @Override
        public final void onStateUpdate(@NonNull InstallState state) {
            Logger2 logger = UpdateByGpController.LOG;
            logger.debug("InstallStateUpdated state = " + state);
            // Example: for a flexible request whose first callback has status 2, the toast is
            // shown and installStatus becomes 2, so later callbacks skip the toast.
            if (!this.foregroundUpdate && this.installStatus == 0 && state.installStatus() != 0) {
                Toast.makeText(UpdateByGpController.this.context, R.string.notification_message_downloading_new_version, Toast.LENGTH_LONG).show();
                this.installStatus = state.installStatus();
            }
            int status = state.installStatus();
            // Status 2 only logs progress, such as 512000 of 2048000 bytes, and the listener stays
            // registered.
            if (status == 2) {
                long bytesDownloaded = state.bytesDownloaded();
                long totalBytesToDownload = state.totalBytesToDownload();
                logger.debug("bytesDownloaded = " + bytesDownloaded + ", totalBytesToDownload = " + totalBytesToDownload);
                return;
            }
            if (status != 11) {
                if (status != 5) {
                    // Any status other than 2, 5, 6 and 11 is ignored, and the listener stays
                    // registered.
                    if (status != 6) {
                        return;
                    }
                } else {
                    logger.error("Install failed.", null);
                    if (UpdateByGpController.this.installStateListener != null) {
                        UpdateByGpController.this.appUpdateManager.unregisterListener(UpdateByGpController.this.installStateListener);
                    }
                }
                // A failed install also runs the cancel handling below.
                logger.debug("Install cancelled.");
                if (UpdateByGpController.this.installStateListener != null) {
                    UpdateByGpController.this.appUpdateManager.unregisterListener(UpdateByGpController.this.installStateListener);
                }
                return;
            }
            logger.debug("Downloaded");
            // Status 11, logged as Downloaded, hands off with the stored context, so
            // onUpdateDownloaded may add NEW_TASK; the listener is then removed because the
            // download is finished.
            UpdateByGpController.this.onUpdateDownloaded(UpdateByGpController.this.context, this.foregroundUpdate);
            if (UpdateByGpController.this.installStateListener != null) {
                UpdateByGpController.this.appUpdateManager.unregisterListener(UpdateByGpController.this.installStateListener);
            }
        }
    }
}
