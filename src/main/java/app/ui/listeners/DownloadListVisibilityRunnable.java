/*
 * Posted task that updates the empty placeholder on the download manager screen. It acts only when
 * isShowingTab returns true for the stored position and flag.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

public final class DownloadListVisibilityRunnable implements Runnable {
    public final int position;
    public final DirectBrowserDownloadManagerActivity activity;
    public final boolean enabled;

    public DownloadListVisibilityRunnable(int position, DirectBrowserDownloadManagerActivity activity, boolean enabled) {
        this.activity = activity;
        this.position = position;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        DirectBrowserDownloadManagerActivity owner = activity;
        // When the check fails, it returns early and leaves the placeholder's visibility as it
        // was.
        if (!owner.isShowingTab(this.position, this.enabled)) {
            return;
        }
        // The empty placeholder shows only when no download tasks remain.
        owner.emptyView.setVisibility(owner.downloadItems.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
