/*
 * Applies a fresh list of download items to DirectBrowserDownloadManagerActivity, but only while
 * isShowingTab accepts the given position and reload flag. It replaces the activity's
 * downloadItems with a copy of the items. It then submits another copy to the list adapter,
 * handing it a DeferredRunnable that wraps a DownloadVisibilityTask for the same position and
 * flag.
 */
package app.ui.listeners;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import java.util.ArrayList;

import app.callbacks.DeferredRunnable;

public final class DirectBrowserRefreshRunnable implements Runnable {
    public final int position;
    public final boolean forceReload;
    public final ArrayList items;
    public final DirectBrowserDownloadManagerActivity activity;

    public DirectBrowserRefreshRunnable(DirectBrowserDownloadManagerActivity activity, int position, boolean forceReload, ArrayList arrayList) {
        this.activity = activity;
        this.position = position;
        this.forceReload = forceReload;
        this.items = arrayList;
    }

    @Override
    public final void run() {
        int requestCode = DirectBrowserDownloadManagerActivity.STATE_IDLE;
        DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity = this.activity;
        int itemPosition = this.position;
        boolean reload = this.forceReload;
        // When isShowingTab returns false the items are discarded and neither the field nor the
        // adapter changes.
        if (directBrowserDownloadManagerActivity.isShowingTab(itemPosition, reload)) {
            // Two separate copies are made, so the activity field, the adapter's list and the
            // caller's list never share one ArrayList.
            ArrayList newItems = directBrowserDownloadManagerActivity.downloadItems = new ArrayList<>(this.items);
            app.download.list.DownloadListAdapter4 listAdapter = directBrowserDownloadManagerActivity.listAdapter;
            listAdapter.submitList(new ArrayList<>(newItems), new DeferredRunnable(new DownloadVisibilityTask(itemPosition, directBrowserDownloadManagerActivity, reload), 2));
        }
    }
}
