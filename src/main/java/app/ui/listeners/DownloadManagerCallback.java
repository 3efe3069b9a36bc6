/*
 * Serves two callers through one untyped owner. As a CountChangedListener the owner must be a
 * WebBrowserHomeFragment, and as a DeleteTasksListener it must be a
 * DirectBrowserDownloadManagerActivity. Each method casts the owner, so a call of the wrong kind
 * throws ClassCastException.
 */
package app.ui.listeners;

import android.app.Activity;

import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;

import app.callbacks.PresenterActionHandler;
import com.selsarel.main.business.download.business.DownloadTaskController;
import app.ui2.CountChangedListener;
import app.ui2.SizeUpdateTask;
import app.ui2.WebBrowserHomeFragment;

public final class DownloadManagerCallback implements DirectBrowserDownloadManagerActivity.DeleteTasksListener, CountChangedListener {
    public final Object owner;

    public DownloadManagerCallback(Object owner) {
        this.owner = owner;
    }

    @Override
    public void onCountChanged(int i, int badgeCount) {
        WebBrowserHomeFragment fragment = (WebBrowserHomeFragment) owner;
        Activity activity = fragment.getActivity();
        // A fragment detached from its activity drops the update; otherwise SizeUpdateTask is
        // posted to run on the main thread, whatever thread reported the count.
        if (activity != null) {
            activity.runOnUiThread(new SizeUpdateTask(fragment, i, badgeCount));
        }
    }

    @Override
    public void onDeleteTasks(long[] ids) {
        DirectBrowserDownloadManagerActivity activity = (DirectBrowserDownloadManagerActivity) owner;
        // An empty id array does nothing; otherwise deletion runs asynchronously and reports back
        // through a PresenterActionHandler bound to this activity.
        if (ids.length != 0) {
            DownloadTaskController manager = DownloadTaskController.getInstance(activity);
            PresenterActionHandler handler = new PresenterActionHandler(activity);
            manager.deleteTaskAsync(ids, handler);
        }
    }
}
