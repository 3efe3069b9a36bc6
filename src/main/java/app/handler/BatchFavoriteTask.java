/*
 * Adds or removes a batch of media items in the my_favorites table on whichever thread runs it,
 * then posts the callback to the UI thread. It first resolves each item's path and id into two
 * lists kept in the same order, so index i refers to the same item in both. The add flag then
 * picks an insert pass or a delete pass. Each pass runs in one SQLite transaction, opened from the
 * context of the outer AppInitDelegate reached through the holder.
 */
package app.handler;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.database.MyFavoritesDao;
import app.download.callback.MyFavoritesController;

import com.selsarel.main.model.MyFavoritesInfo;

import app.media3.MediaQuery;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import com.welvelix.thvideoplayer.model.MediaItemData;

import com.welvelix.common.AppContext;

import app.media.MediaItem.VideoItem;

public final class BatchFavoriteTask implements Runnable {
    public final boolean add;
    public final Runnable callback;
    public final Context context;
    public final ArrayList items;
    public final AppInitDelegate.PlayerLaunchHandler holder;

    public BatchFavoriteTask(AppInitDelegate.PlayerLaunchHandler holder, ArrayList items, Context context, boolean add, Runnable refreshTask) {
        this.holder = holder;
        this.items = items;
        this.context = context;
        this.add = add;
        this.callback = refreshTask;
    }

    @Override
    public final void run() {
        final AppInitDelegate outer = this.holder.outer;
        final ArrayList<Long> list = new ArrayList<Long>();
        final ArrayList<String> list2 = new ArrayList<String>();
        final ArrayList<MediaItemData> items = this.items;
        // The vault flag is read from the first item only and written to every row, so the list
        // must be non-empty; an empty list throws IndexOutOfBoundsException here.
        final boolean inVault = items.get(0).getExtraBundle().getBoolean("is_in_vault", false);
        for (final MediaItemData video : items) {
            final Uri uri = video.getUri();
            String string;
            if (uri != null) {
                string = uri.getPath();
            }
            else {
                string = video.getExtraBundle().getString("path", (String)null);
            }
            // The id is the media store record's id when a record is found by path, else the
            // item's own id if the value is still -1, else a path hash if the value is 0. For
            // example, no record gives -1, getId() returns 0, and the stored id becomes
            // MediaQuery.hashToLong(path).
            final VideoItem videoRecord = MediaQuery.queryVideoInfoByPath(this.context, string);
            long n;
            if (videoRecord == null) {
                n = -1L;
            }
            else {
                n = videoRecord.id;
            }
            if (n == -1L) {
                n = video.getId();
            }
            if (n == 0L) {
                n = MediaQuery.hashToLong(string);
            }
            list.add(n);
            list2.add(string);
        }
        if (this.add) {
            final MyFavoritesController controller = MyFavoritesController.getInstance();
            final Context context = outer.context;
            // Throws NullPointerException only if getInstance returned null; the controller is not
            // used otherwise.
            controller.getClass();
            final MyFavoritesDao myFavoritesDao = new MyFavoritesDao(context);
            final ArrayList<MyFavoritesInfo> list3 = new ArrayList<MyFavoritesInfo>();
            for (int i = 0; i < list.size(); ++i) {
                final MyFavoritesInfo myFavoritesInfo = new MyFavoritesInfo();
                final File file = new File(list2.get(i));
                myFavoritesInfo.mediaStoreOrVaultId = list.get(i);
                myFavoritesInfo.path = list2.get(i);
                myFavoritesInfo.name = file.getName();
                myFavoritesInfo.size = file.length();
                myFavoritesInfo.addTime = System.currentTimeMillis();
                myFavoritesInfo.isInVault = (inVault ? 1 : 0);
                list3.add(myFavoritesInfo);
            }
            // All inserts share one transaction, and a path that isFavorite reports as already
            // present is skipped instead of getting a second row.
            final SQLiteDatabase writableDatabase = myFavoritesDao.database.getWritableDatabase();
            writableDatabase.beginTransaction();
            try {
                final Iterator<MyFavoritesInfo> iterator2 = list3.iterator();
                while (iterator2.hasNext()) {
                    final MyFavoritesInfo myFavoritesInfo2 = iterator2.next();
                    if (!MyFavoritesDao.isFavorite(writableDatabase, myFavoritesInfo2.path)) {
                        writableDatabase.insert("my_favorites", (String)null, MyFavoritesDao.toContentValues(myFavoritesInfo2));
                    }
                }
                // Reached only when no insert threw; otherwise the exception is logged and
                // endTransaction rolls back the whole batch.
                writableDatabase.setTransactionSuccessful();
            }
            catch (Exception ex) {
                MyFavoritesDao.log.error(null, ex);
            }
            finally {
                writableDatabase.endTransaction();
            }
        }
        else {
            final MyFavoritesController controller = MyFavoritesController.getInstance();
            final Context outerContext = outer.context;
            controller.getClass();
            final SQLiteDatabase writableDatabase2 = new MyFavoritesDao(outerContext).database.getWritableDatabase();
            writableDatabase2.beginTransaction();
            try {
                final Iterator<String> iterator4 = list2.iterator();
                while (iterator4.hasNext()) {
                    // Deletes every row matching each path, one statement per item, with the same
                    // all-or-nothing rollback when an exception is thrown.
                    writableDatabase2.delete("my_favorites", "path = ? ", new String[] { iterator4.next() });
                }
                writableDatabase2.setTransactionSuccessful();
            }
            catch (Exception ex2) {
                MyFavoritesDao.log.error(null, ex2);
            }
            finally {
                writableDatabase2.endTransaction();
            }
        }
        // The callback is posted in every case, even after a rolled-back transaction.
        AppContext.runOnUiThread(this.callback);
    }
}
