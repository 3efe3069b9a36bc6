/*
 * Fills in missing favicons for saved bookmarks. For each bookmark with no stored icon it looks up
 * the icon URL from the bookmark's page, downloads the icon and stores the bitmap. An error for
 * one bookmark is logged and the loop moves on to the next. The result is true when at least one
 * bookmark got through the download step without an exception, and false when there are no
 * bookmarks.
 */
package com.selsarel.main.business.asynctask;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.selsarel.main.business.download.business.FavDownloader;
import com.selsarel.main.db.BookmarkDao;
import com.selsarel.main.model.BookmarkInfo;
import com.welvelix.common.ThLog;
import com.welvelix.common.business.ManagedAsyncTask;

import java.io.IOException;
import java.util.List;

public class DownloadFavIconsAsyncTask extends ManagedAsyncTask<Void, Void, Boolean> {
    private static final ThLog gDebug = ThLog.fromClass(DownloadFavIconsAsyncTask.class);

    @SuppressLint("StaticFieldLeak")
    private final Context mAppContext;

    public DownloadFavIconsAsyncTask(Context context) {
        mAppContext = context.getApplicationContext();
    }

    @Override
    public Boolean runInBackground(Void... voids) {
        BookmarkDao bookmarkDao = new BookmarkDao(mAppContext);
        List<BookmarkInfo> bookmarkInfoList = bookmarkDao
                .getAllBookmarkInfoList();
        if (bookmarkInfoList == null || bookmarkInfoList.size() <= 0) {
            return false;
        }

        boolean isDownloaded = false;
        for (BookmarkInfo bookmarkInfo : bookmarkInfoList) {
            // Bookmarks that already have icon bytes are skipped, so running the task again only
            // fetches the icons still missing.
            byte[] byteFavIcon = bookmarkDao.getBookmarkFavIconById(bookmarkInfo.id);
            if (byteFavIcon == null) {
                // Declared outside the try so the catch blocks can log the URL reached so far.
                String favIconUrl = null;
                try {
                    // The favicon URL starts as the bookmark URL itself, and page analysis is
                    // tried when that URL is not empty.
                    favIconUrl = bookmarkInfo.url;
                    if (!TextUtils.isEmpty(favIconUrl)) {
                        // try analysis web site for favIcon url
                        favIconUrl = FavDownloader.getFavIconUrl(bookmarkInfo.url);
                    }
                    Bitmap bitmapFavIcon = FavDownloader.downloadFavIcon(favIconUrl);
                    if (bitmapFavIcon != null) {
                        bookmarkDao.setFavIcon(bookmarkInfo.id, bitmapFavIcon);
                    }
                    // Set even when the download returns null, so true means a fetch finished
                    // without an exception, not that an icon was stored.
                    isDownloaded = true;
                } catch (IOException e) {
                    // ignore, the web site don't have fav icons maybe
                    gDebug.e("Download bookmark favIcon web site " + bookmarkInfo.url + "  failed, favIconUrl " + favIconUrl, e);
                } catch (Exception e){
                    // ignore, catch unknown exceptions, prevent crash
                    gDebug.e("Download bookmark favIcon web site " + bookmarkInfo.url + " unknown exception happend, favIconUrl " + favIconUrl, e);
                }
            }
        }
        return isDownloaded;
    }


    /**
     * The result is not passed on; this task has no listener.
     */
    @Override
    public void onPostRun(Boolean result) {

    }
}
