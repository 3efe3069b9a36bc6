/*
 * Handles the launch-count dialog's two choices: reset the stored launch count to zero, or raise
 * it by one. Each then refreshes the info list on MiscInfoActivity.
 */
package app.debug.listeners;

import android.content.DialogInterface;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.common.ui.MiscInfoActivity;

import app.media.helper.AnalyticsTracker;

public final class LaunchTimesDialogListener implements DialogInterface.OnClickListener {
    public final MiscInfoActivity.LaunchCountDialogFragment fragment;

    public LaunchTimesDialogListener(MiscInfoActivity.LaunchCountDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        FragmentActivity activity;
        switch (which) {
            case 0:
                activity = this.fragment.getActivity();
                AnalyticsTracker.PREFS.putInt(activity, 0, "launch_times");
                ((MiscInfoActivity) this.fragment.requireActivity()).populateInfoItems();
                return;
            case 1:
                activity = this.fragment.getActivity();
                // The increment reads the current count and writes back count + 1, so a stored 4
                // becomes 5.
                int times = AnalyticsTracker.getLaunchTimes(this.fragment.getActivity());
                AnalyticsTracker.PREFS.putInt(activity, times + 1, "launch_times");
                ((MiscInfoActivity) this.fragment.requireActivity()).populateInfoItems();
                return;
            default:
        }
    }
}
