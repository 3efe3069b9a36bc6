package app.ui.listeners;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import java.util.ArrayList;

import app.callbacks.DeferredRunnable;

/**
 * Deferred list refresh for the download manager screen, run only when the activity agrees the
 * refresh is needed.
 */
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
        int requestCode = DirectBrowserDownloadManagerActivity.REQUEST_CODE;
        DirectBrowserDownloadManagerActivity directBrowserDownloadManagerActivity = this.activity;
        int itemPosition = this.position;
        boolean reload = this.forceReload;
        if (directBrowserDownloadManagerActivity.shouldRefresh(itemPosition, reload)) {
            // The activity keeps its own copy of the items, so later changes to the list passed in
            // do not alter what it holds.
            ArrayList newItems = directBrowserDownloadManagerActivity.items = new ArrayList<>(this.items);
            androidx.recyclerview.widget.z_2 listAdapter = directBrowserDownloadManagerActivity.listAdapter;
            // The adapter gets a second copy, and the visibility task runs only after that list
            // has been applied.
            listAdapter.i.b(new ArrayList<>(newItems), new DeferredRunnable(new DownloadVisibilityTask(itemPosition, directBrowserDownloadManagerActivity, reload), 2));
        }
    }
}
