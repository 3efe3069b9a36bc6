/*
 * Clears the stored title and favicon path of one browser tab by writing nulls into those two
 * columns of the tab table, matching the row by its _id. It reports nothing back and does not
 * touch the view.
 */
package app.presenter.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selsarel.main.ui.presenter.DownloadFromWebBrowserPresenter;

public final class ClearTabDataRunnable implements Runnable {
    public final DownloadFromWebBrowserPresenter presenter;
    public final long tabId;

    public ClearTabDataRunnable(DownloadFromWebBrowserPresenter presenter, long tabId) {
        this.presenter = presenter;
        this.tabId = tabId;
    }

    @Override
    public final void run() {
        long tabId = this.tabId;

        // get database
        SQLiteDatabase database = presenter.tabManager.tabDatabase.getDbHelper().getWritableDatabase();
        // set values null
        ContentValues values = new ContentValues();
        // Only these two columns change; every other column of the tab row keeps its value.
        values.putNull("title");
        values.putNull("fav_icon_local_path");
        // update data
        database.update("tab", values, "_id = ? ", new String[]{String.valueOf(tabId)});
    }
}
