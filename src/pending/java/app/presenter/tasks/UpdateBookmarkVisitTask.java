package app.presenter.tasks;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.selsarel.main.ui.presenter.WebBrowserPresenter;

import java.net.MalformedURLException;
import java.net.URL;

import app.media.helper.BookmarkRepository;
import app.media.MediaFileInfo;
import views.WebBrowserView;

/**
 * Runnable that records a page visit in history and, if the URL is bookmarked, stamps its last
 * visit time.
 */
public final class UpdateBookmarkVisitTask implements Runnable {
    public final WebBrowserPresenter presenter;
    public final String url;
    public final String title;

    public UpdateBookmarkVisitTask(WebBrowserPresenter presenter,
                                   String url, String title) {
        this.presenter = presenter;
        this.url = url;
        this.title = title;
    }

    @Override
    public void run() {
        try {
            WebBrowserView a = (WebBrowserView) presenter.view;
            if (a == null) {
                return;
            }
            URL u = new URL(url);
            presenter.historyController.addVisit(u, title);
            // The bookmark lookup uses the full URL string, while history gets the parsed URL.
            MediaFileInfo item = presenter.bookmarkController.repository.getByUrl(url);
            if (item != null) {
                long currentTimeMillis = System.currentTimeMillis();
                BookmarkRepository repository = presenter.bookmarkController.repository;
                ContentValues values = new ContentValues();
                // Stored as epoch milliseconds, which are independent of time zone, matching the
                // _utc column name.
                values.put("last_visit_time_utc", Long.valueOf(currentTimeMillis));
                SQLiteDatabase writableDatabase = repository.database.getWritableDatabase();
                writableDatabase.update("bookmark", values, "_id=?", new String[]{String.valueOf(item.id)});
            }
        } catch (MalformedURLException e) {
            WebBrowserPresenter.LOG.error(null, e);
        }
    }
}
