/*
 * The untyped host serves two roles. getDownloadTaskById treats it as the download manager
 * activity and reads one row of the download_task table. The title-bar click treats it as
 * WebBrowserHomeFragment and forwards a back action to MainActivity. Calling either one with the
 * other host type throws ClassCastException.
 */
package app.ui.listeners;

import android.database.Cursor;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.selsarel.main.business.download.model.DownloadTaskData;
import com.selsarel.main.ui.activity.DirectBrowserDownloadManagerActivity;
import com.selsarel.main.ui.activity.MainActivity;
import com.welvelix.common.ui.view.TitleBar;

import app.download.db.TaskCursor;
import app.downloader.db.DownloadDbCounter;
import app.ui2.WebBrowserHomeFragment;

public final class DownloadTaskTitleBarListener implements TitleBar.TitleButtonClickListener {
    public final Object host;

    public DownloadTaskTitleBarListener(Object host) {
        this.host = host;
    }

    /**
     * Returns the task whose _id matches, converted through TaskCursor, or null when no row
     * matches; the query is limited to one row.
     */
    public DownloadTaskData getDownloadTaskById(long id) {
        DirectBrowserDownloadManagerActivity activity = (DirectBrowserDownloadManagerActivity) host;
        // A new database helper is built on each call, with the activity as its context.
        DownloadDbCounter downloadDb = new DownloadDbCounter(activity);
        Cursor cursor = null;
        try {
            // The id is passed as a bound selection argument rather than written into the
            // selection string.
            cursor = downloadDb.database
                .getReadableDatabase()
                .query("download_task", null, "_id = ?", new String[]{String.valueOf(id)}, null, null, null, "1");
            if (cursor.moveToFirst()) {
                TaskCursor record = new TaskCursor(cursor);
                return record.toDownloadTaskData();
            }
            return null;
        } finally {
            // Checking for null covers the case where the query itself threw before any cursor was
            // assigned.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void onTitleButtonClick(View view, TitleBar.TitleButtonInfo button, int buttonIndex) {
        WebBrowserHomeFragment host = (WebBrowserHomeFragment) this.host;
        FragmentActivity activity = host.getActivity();
        // The exit runs only when the fragment sits in MainActivity; a detached fragment
        // gives null and nothing happens.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).handleBackPressFallback(false);
        }
    }
}
