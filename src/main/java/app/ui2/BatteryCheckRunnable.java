package app.ui2;

import android.view.View;

/**
 * Shows the battery-permission banner of the downloading list while battery use is restricted,
 * and hides it otherwise.
 */
public final class BatteryCheckRunnable implements Runnable {
    public final DownloadingListFragment fragment;
    public final boolean batteryUnrestricted;

    public BatteryCheckRunnable(DownloadingListFragment fragment, boolean batteryUnrestricted) {
        this.fragment = fragment;
        this.batteryUnrestricted = batteryUnrestricted;
    }

    @Override
    public void run() {
        fragment.batteryPermissionLayout.setVisibility(batteryUnrestricted ? View.GONE : View.VISIBLE);
    }
}
