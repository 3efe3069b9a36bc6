/*
 * Handles the two list choices of the change-install-time dialog. Choice 0 writes a fixed past
 * timestamp as the stored first-open time and choice 1 writes the current time. Both then rebuild
 * the developer screen's info list so the new value shows.
 */
package app.debug.listeners;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.common.ui.DeveloperActivity;

import app.media.helper.AnalyticsTracker;

public final class FirstOpenTimeDialogListener implements DialogInterface.OnClickListener {
    public final DeveloperActivity.ChangeInstallTimeDialog fragment;

    public FirstOpenTimeDialogListener(DeveloperActivity.ChangeInstallTimeDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        FragmentActivity activity;
        long firstOpenTime;
        // which is the index of the tapped list item; indexes other than 0 and 1 change nothing.
        switch (which) {
            case 0:
                activity = this.fragment.getActivity();
                // 2000-01-01 00:00:00 UTC
                firstOpenTime = 946684800000L;
                AnalyticsTracker.PREFS.putLong(activity, "first_open_time", firstOpenTime);
                // The info list is rebuilt only after the write, and only while the fragment is
                // still attached. The cast assumes the host is a DeveloperActivity.
                if (this.fragment.getActivity() != null) {
                    DeveloperActivity developerActivity = (DeveloperActivity) this.fragment.getActivity();
                    developerActivity.initInfoItems();
                    return;
                }
                return;
            case 1:
                activity = this.fragment.getActivity();
                firstOpenTime = System.currentTimeMillis();
                AnalyticsTracker.PREFS.putLong(activity, "first_open_time", firstOpenTime);
                if (this.fragment.getActivity() != null) {
                    DeveloperActivity developerActivity = (DeveloperActivity) this.fragment.getActivity();
                    developerActivity.initInfoItems();
                    return;
                }
                return;
            default:
        }
    }
}
