/*
 * Handles three unrelated clicks chosen by type. Each case casts target to the class it expects,
 * so type and target must match or the cast throws ClassCastException. Types 0 and 1 launch the
 * system account picker from a security screen or a feedback screen. Any other type dismisses a
 * download task detail dialog and offers the downloaded file to other apps through a VIEW intent.
 */
package app.ui.listeners;

import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.selsarel.common.business.LockController;
import ads2.AdsManager;
import analytics.EventTracker;
import media.MediaLibraryUtils;
import app.ui2.DownloadTaskDetailDialogFragment;
import app.ui2.DownloadedListFragment;
import app.util2.AppUtils;
import app.util2.MimeTypes;
import com.google.android.gms.common.GoogleApiAvailability;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.SetSecurityActivity;
import com.welvelix.feedback.ui.activity.FeedbackActivity;
import app.logging.Logger2;

import java.io.File;

import oneplayer.local.web.video.player.downloader.vault.R;

public final class PermissionOpenClickListener implements View.OnClickListener {
    // 0 picks an account for security, 1 picks an account for feedback, any other value opens the file with another app
    public final int type;
    public final Object target;

    public PermissionOpenClickListener(Object target, int i) {
        this.type = i;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Intent newChooseAccountIntent;
        int i = this.type;
        Object targetObject = this.target;
        switch (i) {
            case 0:
                SetSecurityActivity setSecurityActivity = (SetSecurityActivity) targetObject;
                // The picker opens only when Google Play services reports SUCCESS (0) and the
                // device runs API 26 or later; otherwise the click does nothing.
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(setSecurityActivity.getApplicationContext()) == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // The allowed account types limit the picker to accounts of these two types,
                    // and the string is passed as the picker's description text.
                    newChooseAccountIntent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google", "com.google.android.legacyimap"}, setSecurityActivity.getString(R.string.permission_explain_request_account), null, null, null);
                    setSecurityActivity.accountPickerLauncher.launch(newChooseAccountIntent, null);
                    // Both marks are set right after the launch, so they apply to the coming
                    // return from the picker; the getClass calls only check that the instances are
                    // not null.
                    LockController.getInstance().getClass();
                    LockController.getInstance().passLockForNextGoForeground(setSecurityActivity);
                    AdsManager.getInstance().getClass();
                    AdsManager.getInstance().markBackToFrontAppOpenAdSkipOnce();
                    return;
                }
                return;
            case 1:
                FeedbackActivity feedbackActivity = (FeedbackActivity) targetObject;
                feedbackActivity.getClass();
                if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(feedbackActivity.getApplicationContext()) == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    newChooseAccountIntent = AccountManager.newChooseAccountIntent(null, null, new String[]{"com.google", "com.google.android.legacyimap"}, feedbackActivity.getString(R.string.text_permission_explain_request_account), null, null, null);
                    feedbackActivity.accountPickerLauncher.launch(newChooseAccountIntent, null);
                }
                // Unlike type 0, these two calls run whether or not the picker was launched, and
                // before any account result comes back.
                feedbackActivity.updateContactInfo();
                feedbackActivity.updateViews();
                return;
            default:
                DownloadTaskDetailDialogFragment downloadTaskDetailDialogFragment = (DownloadTaskDetailDialogFragment) targetObject;
                EventTracker.getInstance().trackEvent("click_open_with", null);
                // The dialog is dismissed before the intent starts; allowing state loss avoids an
                // IllegalStateException if the dialog's state was already saved.
                downloadTaskDetailDialogFragment.dismissAllowingStateLoss();
                Context requireContext = downloadTaskDetailDialogFragment.requireContext();
                DownloadTaskData downloadTaskData = downloadTaskDetailDialogFragment.taskData;
                // The task's notification (its id is the task id) is removed.
                MediaLibraryUtils.cancelNotification((int) downloadTaskData.id, requireContext);
                Intent intent = new Intent("android.intent.action.VIEW");
                String mimeType = downloadTaskData.mimeType;
                String intentType = downloadTaskData.isVideo() ? "video/*" : MimeTypes.isAudio(mimeType) ? "audio/*" : MimeTypes.isGif(mimeType) ? "image/gif" : MimeTypes.isImage(mimeType) ? "image/*" : null;
                Uri fileUri = AppUtils.getFileUri(downloadTaskDetailDialogFragment.getContext(), new File(downloadTaskData.localPath));
                // The flag grants read permission on the URI to the receiving app, which a content
                // URI needs.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(fileUri, intentType);
                // If no app can handle the intent, startActivity throws ActivityNotFoundException,
                // which is only logged; the lock pass and the list updates are then skipped.
                try {
                    downloadTaskDetailDialogFragment.startActivity(intent);
                    LockController.getInstance().getClass();
                    // The lock pass is set only after the activity started without error.
                    LockController.getInstance().passLockForNextGoForeground(downloadTaskDetailDialogFragment.getContext());
                    // Only a DownloadedListFragment parent gets the task marked as opened and its
                    // edit mode turned off.
                    if (downloadTaskDetailDialogFragment.getParentFragment() instanceof DownloadedListFragment) {
                        ((DownloadedListFragment) downloadTaskDetailDialogFragment.getParentFragment()).presenterHolder.getPresenter().markOpened(downloadTaskData.id);
                        Fragment parentFragment = downloadTaskDetailDialogFragment.getParentFragment();
                        if (parentFragment instanceof DownloadedListFragment) {
                            ((DownloadedListFragment) parentFragment).setEditMode(false);
                            return;
                        }
                        return;
                    }
                    return;
                } catch (ActivityNotFoundException e) {
                    Logger2 logger = DownloadTaskDetailDialogFragment.logger;
                    logger.error(null, e);
                    return;
                }
        }
    }
}
