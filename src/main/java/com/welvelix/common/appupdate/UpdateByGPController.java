/*
 * Runs Google Play in-app updates. init attaches the controller to the process lifecycle.
 * checkAvailableUpdate creates a fresh AppUpdateManager and fetches update info;
 * handleAppUpdateFetchingResult then finishes an update that is already downloaded, or starts an
 * immediate or a flexible flow depending on foregroundUpdate. A listener registered for each
 * request watches install state, and on DOWNLOADED, onUpdateDownloaded either opens a dialog
 * activity (flexible) or calls completeUpdate (immediate). If the app is in the background at that
 * moment, two flags record the pending completion, and onResume replays it. Shared state is the
 * weak activity reference, the app context, the current manager and the current listener.
 */
package com.welvelix.common.appupdate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.welvelix.common.ThLog;
import com.welvelix.common.activity.ThinkActivity;
import com.welvelix.common.util.AndroidUtils;

import java.lang.ref.WeakReference;

public class UpdateByGPController implements DefaultLifecycleObserver {

    /**
     * Volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private static volatile UpdateByGPController gInstance;
    private static final ThLog gDebug = ThLog.createCommonLogger(UpdateByGPController.class.getSimpleName());

    private AppUpdateManager mAppUpdateManager;

    /**
     * Held weakly so the singleton does not keep the activity alive; it may be empty by the time
     * the update info arrives.
     */
    private WeakReference<Activity> mActivityWeakReference;
    private Context mAppContext;
    /**
     * Set when a download completes while the app is in the background, together with which flow
     * it belonged to; onResume replays the completion and clears both flags.
     */
    private boolean mWaitForForegroundToCompleteUpdate;
    private boolean mWaitForForegroundToCompleteUpdate_IsForegroundUpdate;

    /**
     * Passed to startUpdateFlowForResult; the activity receives the flow's result under this
     * request code.
     */
    private static final int REQUEST_CODE_REQUEST_UPDATE = 240129;

    private UpdateInstallStateUpdatedListener mListener;

    public static UpdateByGPController getInstance() {
        if (gInstance == null) {
            synchronized (UpdateByGPController.class) {
                if (gInstance == null) {
                    gInstance = new UpdateByGPController();
                }
            }
        }
        return gInstance;
    }

    private UpdateByGPController() {
    }

    /**
     * Must be called before any update flow, because the resume replay, the toast and the
     * listener's completion path all use mAppContext.
     */
    public void init(Application application) {
        mAppContext = application.getApplicationContext();
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        gDebug.d("==> onForeground");
        if (mWaitForForegroundToCompleteUpdate) {
            // When registered through init, the owner is the process lifecycle owner, not an
            // Activity, so the app context is passed and onUpdateDownloaded adds
            // FLAG_ACTIVITY_NEW_TASK.
            onUpdateDownloaded(owner instanceof Activity ? (Activity) owner : mAppContext, mWaitForForegroundToCompleteUpdate_IsForegroundUpdate);
            mWaitForForegroundToCompleteUpdate = false;
            mWaitForForegroundToCompleteUpdate_IsForegroundUpdate = false;
        }
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        gDebug.d("==> onBackground");
    }

    public void checkAvailableUpdate(final ThinkActivity activity, boolean foregroundUpdate, UpdateCallback updateCallback) {
        gDebug.d("==> checkAvailableUpdate, foregroundUpdate: " + foregroundUpdate);
        if (activity == null || activity.isFinishing()) {
            gDebug.e("checkAvailableUpdate fail: activity is null or isFinishing, return.");
            return;
        }

        mActivityWeakReference = new WeakReference<>(activity);
        // A new manager is created on every check and replaces the current one. Earlier listeners
        // keep the manager they were registered on.
        mAppUpdateManager = AppUpdateManagerFactory.create(activity);

        Task<AppUpdateInfo> appUpdateInfo = mAppUpdateManager.getAppUpdateInfo();

        // Listen result of getting update info.
        appUpdateInfo.addOnSuccessListener(appUpdateInfo1 -> {
            gDebug.d("CheckAvailableUpdate onSuccess, " + appUpdateInfoDetail(appUpdateInfo1));
            if (!handleAppUpdateFetchingResult(appUpdateInfo1, foregroundUpdate)) {
                if (updateCallback != null) {
                    updateCallback.onFailure();
                }
            } else {
                if (updateCallback != null) {
                    updateCallback.onSuccess();
                }
            }
        });

        // A failed query also reports onFailure, so callers handle "no update" and "query failed"
        // the same way.
        appUpdateInfo.addOnFailureListener(e -> {
            gDebug.e("Failed to request update", e);

            if (updateCallback != null) {
                updateCallback.onFailure();
            }
        });
    }

    /**
     * A DOWNLOADED status wins over the availability check. Otherwise an available update starts
     * IMMEDIATE when foregroundUpdate is true and FLEXIBLE when it is false. There is no fallback:
     * with foregroundUpdate true and only FLEXIBLE allowed, the method returns false.
     */
    private boolean handleAppUpdateFetchingResult(@NonNull AppUpdateInfo appUpdateInfo, boolean foregroundUpdate) {
        Activity activity = mActivityWeakReference.get();
        if (activity == null || activity.isFinishing()) {
            gDebug.e("Check update info fail: activity is null or isFinishing.");
            return false;
        }

        if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {

            gDebug.d("appUpdateInfo.installStatus() is DOWNLOADED, call onUpdateDownloaded");
            onUpdateDownloaded(activity, foregroundUpdate);

            return true;
        } else if (appUpdateInfo.updateAvailability() != UpdateAvailability.UPDATE_AVAILABLE) {
            gDebug.d("No app update available, installStatus:" + appUpdateInfo.installStatus());
            return false;
        } else {
            if (foregroundUpdate) {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                    gDebug.d("Request immediate update");
                    return requestUpdate(activity, appUpdateInfo, true);
                }
            } else {
                if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                    gDebug.d("Request flexible update");
                    return requestUpdate(activity, appUpdateInfo, false);
                }
            }
        }

        return false;
    }

    private String appUpdateInfoDetail(AppUpdateInfo appUpdateInfo) {
        return "Immediate update allowed: " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                + ", Flexible update allowed: " + appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)
                + ", AvailableVersionCode: " + appUpdateInfo.availableVersionCode()
                + ", Current Version Code:" + UpdateController.getInstance().getInitParam().getCurrentVersionCode()
                + ", UpdateAvailability:" + (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE ? "YES" : "NO");
    }

    private void onUpdateDownloaded(Context context, boolean foregroundUpdate) {
        gDebug.d("onUpdateDownloaded, foregroundUpdate:" + foregroundUpdate);
        // Completing now would open UI or restart the app while it is in the background, so the
        // request is parked until the next process resume.
        if (!AndroidUtils.isForeground()) {
            gDebug.d("Not foreground, wait for foreground");
            mWaitForForegroundToCompleteUpdate = true;
            mWaitForForegroundToCompleteUpdate_IsForegroundUpdate = foregroundUpdate;
            return;
        }

        // A flexible flow asks the user through a dialog activity; an immediate flow installs
        // directly through completeUpdate.
        if (!foregroundUpdate) { // flexible
            Intent updateDialogIntent = new Intent(context, FlexibleUpdateByGpDialogActivity.class);
            if (!(context instanceof Activity)) {
                // Starting an activity from a non-Activity context requires a new task.
                updateDialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(updateDialogIntent);
            gDebug.d("Show FlexibleUpdateByGpDialogActivity");
        } else {
            gDebug.d("Complete update");
            Task<Void> completeUpdateTask = mAppUpdateManager.completeUpdate();
            completeUpdateTask.addOnSuccessListener(aVoid -> gDebug.d("completeUpdate success"));
            completeUpdateTask.addOnFailureListener(e -> gDebug.e("completeUpdate failure. ", e));
        }
    }

    private boolean requestUpdate(Activity activity, @NonNull AppUpdateInfo appUpdateInfo, boolean foregroundUpdate) {
        gDebug.d("requestUpdate");

        // Normally already set by checkAvailableUpdate; a manager is created here only if none
        // exists yet.
        if (mAppUpdateManager == null) {
            mAppUpdateManager = AppUpdateManagerFactory.create(activity);
        }

        boolean result = false;
        try {
            // A new listener is registered for each request; the older one is unregistered first.
            unregisterListener();
            // The listener captures mAppUpdateManager when it is constructed, so it must be built
            // after the manager is set, as it is here.
            mListener = new UpdateInstallStateUpdatedListener(foregroundUpdate);
            mAppUpdateManager.registerListener(mListener);
            // Returns whether Play started the flow; that value becomes the result reported to the
            // caller.
            result = mAppUpdateManager.startUpdateFlowForResult(
                    appUpdateInfo,
                    foregroundUpdate ? AppUpdateType.IMMEDIATE : AppUpdateType.FLEXIBLE,
                    activity,
                    REQUEST_CODE_REQUEST_UPDATE);
        } catch (IntentSender.SendIntentException e) {
            // On failure, the listener just registered is removed and the result stays false.
            gDebug.e(e);
            unregisterListener();
        }

        return result;
    }

    private void unregisterListener() {
        if (mListener != null) {
            mListener.unregisterListener();
        }
    }

    private Context getContext() {
        Activity activity = mActivityWeakReference != null ? mActivityWeakReference.get() : null;

        if (activity != null && activity.isFinishing()) {
            return activity;
        } else {
            return mAppContext;
        }
    }

    /**
     * Bound to one update request: it remembers the flow type and the manager it was registered
     * on.
     */
    public class UpdateInstallStateUpdatedListener implements InstallStateUpdatedListener {
        /**
         * Lets flexible flows show the downloading toast only once. With statuses PENDING,
         * DOWNLOADING, DOWNLOADED, the toast appears on PENDING, which is then stored, so later
         * updates skip it.
         */
        private int mLastInstallState = InstallStatus.UNKNOWN;
        private final boolean mForegroundUpdate;
        /**
         * A field initializer, so it holds the outer manager as it was at construction; a later
         * check that replaces mAppUpdateManager does not change which manager this listener
         * unregisters from.
         */
        private final AppUpdateManager mRegisteredManager = mAppUpdateManager;

        private void unregisterListener() {
            if (mRegisteredManager != null) {
                mRegisteredManager.unregisterListener(this);
            }
        }

        public UpdateInstallStateUpdatedListener(boolean foregroundUpdate) {
            mForegroundUpdate = foregroundUpdate;
        }

        @Override
        public void onStateUpdate(@NonNull InstallState state) {
            gDebug.d("InstallStateUpdated state = " + state);

            if (!mForegroundUpdate) {
                if (mLastInstallState == InstallStatus.UNKNOWN && state.installStatus() != InstallStatus.UNKNOWN) {
                    Toast.makeText(mAppContext, R.string.notification_message_downloading_new_version, Toast.LENGTH_LONG).show();
                    mLastInstallState = state.installStatus();
                }
            }

            // Other statuses, such as PENDING or INSTALLING, are only logged above; DOWNLOADING
            // additionally logs byte progress.
            switch (state.installStatus()) {
                case InstallStatus.DOWNLOADING:
                    long bytesDownloaded = state.bytesDownloaded();
                    long totalBytesToDownload = state.totalBytesToDownload();
                    gDebug.d("bytesDownloaded = " + bytesDownloaded
                            + ", totalBytesToDownload = " + totalBytesToDownload);
                    break;
                case InstallStatus.FAILED:
                    gDebug.e("Install failed.");
                    unregisterListener();
                case InstallStatus.CANCELED:
                    gDebug.d("Install cancelled.");
                    unregisterListener();
                    break;
                case InstallStatus.DOWNLOADED:
                    gDebug.d("Downloaded");
                    // Uses the app context, so a flexible dialog opens in a new task; if the app
                    // is in the background, completion waits for onResume.
                    onUpdateDownloaded(mAppContext, mForegroundUpdate);
                    // Detached once the download finishes, so later states of this install do not
                    // trigger completion again.
                    unregisterListener();
                    break;
            }
        }
    }
}
