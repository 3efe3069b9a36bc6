/*
 * Runnable that updates the empty-list placeholder of the download manager screen, but only when
 * the tab identified by the stored position and flag is the one showing.
 */
package app.ui.listeners;

import android.view.View;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

public final class DownloadVisibilityTask implements Runnable {

    public final DirectBrowserDownloadManagerActivity activity;
    public final int position;
    public final boolean enabled;

    public DownloadVisibilityTask(int position, DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity, boolean enabled) {
        this.activity = directBrowserDownloadManagerActivity;
        this.position = position;
        this.enabled = enabled;
    }

    @Override
    public final void run() {
        DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity = this.activity;
        // When another tab is showing, the placeholder is left untouched, so a queued run for a
        // tab that is no longer shown has no effect.
        if (directBrowserDownloadManagerActivity.isShowingTab(this.position, this.enabled)) {
            // The empty view shows only when no tasks remain.
            this.activity.emptyView.setVisibility(this.activity.downloadItems.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }
}
