/*
 * Gathers title, path, MIME type and formatted duration for the video behind a UriData into a
 * BottomMenuDataModel, then posts it with the presenter inside a runnable built with code 4. A
 * media store entry supplies these fields directly. Otherwise the manually added files table is
 * scanned for a path whose hash equals the hash of the URI's path. If neither source has the
 * video, an error is logged and nothing is posted.
 */
package app.presenter.tasks;

import android.content.Context;
import android.database.Cursor;

import com.selsarel.main.model.BottomMenuDataModel;
import com.selsarel.main.ui.presenter.LocalVideoPlayerPresenter;
import com.welvelix.thvideoplayer.model.UriData;

import java.io.File;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.database.ManuallyAddedFileDao;
import app.media3.MediaQuery;
import app.media3.MediaUtils;
import app.media.MediaItem;
import app.util2.FormatUtils;
import app.view.callback.ContextProviderView;
import app.view.callback.LocalVideoPlayerView;

public final class LoadVideoDetailsTask implements Runnable {
    public final LocalVideoPlayerPresenter presenter;
    public final LocalVideoPlayerView view;
    public final UriData uriData;

    public LoadVideoDetailsTask(LocalVideoPlayerPresenter localVideoPlayerPresenter, LocalVideoPlayerView localVideoPlayerView, UriData uriData) {
        this.presenter = localVideoPlayerPresenter;
        this.view = localVideoPlayerView;
        this.uriData = uriData;
    }

    @Override
    public final void run() {
        Logger2 logger2 = LocalVideoPlayerPresenter.LOG;
        ContextProviderView view2 = this.view;
        MediaItem.VideoItem queryVideoInfoByPath = MediaQuery.queryVideoInfoByPath(view2.getContext(), this.uriData.uri.getPath());
        // With no media store entry for this path, the key is the hash of the path.
        long hashToLong = queryVideoInfoByPath == null ? MediaQuery.hashToLong(this.uriData.uri.getPath()) : queryVideoInfoByPath.dateModified;
        BottomMenuDataModel bottomMenuDataModel = new BottomMenuDataModel();
        if (queryVideoInfoByPath != null) {
            bottomMenuDataModel.title = queryVideoInfoByPath.displayName;
            String path = bottomMenuDataModel.path = queryVideoInfoByPath.path;
            bottomMenuDataModel.mimeType = queryVideoInfoByPath.mimeType;
            long storedDuration = queryVideoInfoByPath.duration;
            // A stored duration of 0 makes it read the duration from the file instead. The value
            // is divided by 1000 with truncation and then 1 is added, so 61500 becomes 61 + 1 = 62
            // before formatting.
            bottomMenuDataModel.duration = FormatUtils.formatDurationHms(((storedDuration == 0L ? MediaUtils.getVideoDuration(path) : storedDuration) / 1000L) + 1L);
        } else {
            // Not in the media store: look the video up among the manually added files
            Context context = view2.getContext();
            ManuallyAddedFileDao manuallyAddedFileDao = new ManuallyAddedFileDao(context, 0);
            manuallyAddedFileDao.context = context;
            Cursor cursor = null;
            String matchedPath = null;
            try {
                // Reads every row and column of manually_added_file; the path column is found by
                // name, and a missing column throws.
                cursor = manuallyAddedFileDao.database.getReadableDatabase().query("manually_added_file", null, null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        String string = cursor.getString(cursor.getColumnIndexOrThrow("path"));
                        // Rows are compared by hash rather than by path, and the first row in
                        // cursor order whose hash matches is taken.
                        if (hashToLong == MediaQuery.hashToLong(string)) {
                            matchedPath = string;
                            break;
                        }
                    } while (cursor.moveToNext());
                }
            } catch (Throwable e) {
                if (cursor != null) {
                    cursor.close();
                }
                throw e;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (matchedPath == null) {
                LocalVideoPlayerPresenter.LOG.error("error when getting details info", null);
                return;
            }
            bottomMenuDataModel.title = new File(matchedPath).getName();
            bottomMenuDataModel.path = matchedPath;
            // With no media store entry to supply a type, a generic video MIME type is used.
            bottomMenuDataModel.mimeType = "video/*";
            // Here the duration always comes from the file, with the same truncate-then-add-one
            // rule.
            bottomMenuDataModel.duration = FormatUtils.formatDurationHms((MediaUtils.getVideoDuration(matchedPath) / 1000L) + 1L);
        }
        AppContext.post(new com.applovin.impl.mediation.ads.LoadNewsSourcesOrShowFileDetailsRunnable(4, this.presenter, bottomMenuDataModel));
    }
}
