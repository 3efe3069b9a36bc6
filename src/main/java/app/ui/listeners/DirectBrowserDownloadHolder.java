/*
 * Bundles a download-manager activity with one download task item so the two can be passed around
 * as a single value.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import ss.DownloadTaskItem;

public final class DirectBrowserDownloadHolder {
    public final DownloadTaskItem presenter;
    public final DirectBrowserDownloadManagerActivity activity;

    public DirectBrowserDownloadHolder(DirectBrowserDownloadManagerActivity activity, DownloadTaskItem presenter) {
        this.activity = activity;
        this.presenter = presenter;
    }
}
