/*
 * Toggles the battery-permission layout on the downloading list. The flag works inversely: false
 * shows the layout, and true sets it to GONE so it also takes no space.
 */
package app.ui2;

import android.view.View;

public final class SetVisibilityTask implements Runnable {
    public final DownloadingListFragment fragment;
    public final boolean visible;

    public SetVisibilityTask(DownloadingListFragment downloadingListFragment, boolean visible) {
        this.fragment = downloadingListFragment;
        this.visible = visible;
    }

    @Override
    public final void run() {
        boolean visible = this.visible;
        DownloadingListFragment self = this.fragment;
        if (!visible) {
            self.batteryPermissionLayout.setVisibility(View.VISIBLE);
        } else {
            self.batteryPermissionLayout.setVisibility(View.GONE);
        }

    }
}
