/*
 * Loads an audio track list and hands it back to the owner through AppContext.post, as a
 * RefreshListTask tagged with requestCode. With preferCache it queries files for playlistId and
 * converts them to file items. Otherwise listType picks the source: all device tracks, a named
 * playlist, a folder path, or a lookup by type and sourceId. Any exception is logged, and the list
 * that is posted is whatever tracks held at that point.
 */
package app.ui2;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.music.models.AudioListType;

import java.util.ArrayList;

import com.welvelix.common.AppContext;
import app.media.helper.FileQuery;
import app.media.helper.MediaItemConverter;
import cache.ItemPage;
import org.greenrobot.eventbus.EventBus;
import app.audio2.MediaStoreQuery;

/**
 * 加载音频列表任务
 */
public final class LoadAudioTracksTask implements Runnable {
    public final DownloadSearchPresenter owner;
    public final boolean preferCache;
    public final Context context;
    public final String playlistId;
    public final AudioListType listType;
    /**
     * Only read in the TRACK branch.
     */
    public final boolean saveToLibrary;
    public final String playlistName;
    public final String folderPath;
    public final long sourceId;
    public final int requestCode;

    public LoadAudioTracksTask(DownloadSearchPresenter presenter, boolean preferCache, Context context, String playlistId, AudioListType audioListType,
                        boolean saveToLibrary, String playlistName, String folderPath, long sourceId, int requestCode) {
        this.owner = presenter;
        this.preferCache = preferCache;
        this.context = context;
        this.playlistId = playlistId;
        this.listType = audioListType;
        this.saveToLibrary = saveToLibrary;
        this.playlistName = playlistName;
        this.folderPath = folderPath;
        this.sourceId = sourceId;
        this.requestCode = requestCode;
    }

    @Override
    public final void run() {
        String playlistId = this.playlistId;
        String playlistName = this.playlistName;
        String folderPath = this.folderPath;
        long sourceId = this.sourceId;
        // Starts as an empty list, so a query that throws before assigning still results in an
        // empty list being posted.
        ArrayList tracks = new ArrayList();
        boolean preferCache = this.preferCache;
        Context context = this.context;
        if (preferCache) {
            try {
                tracks = MediaItemConverter.toFileItems(FileQuery.queryFiles(context, playlistId));
            } catch (Exception e) {
                DownloadSearchPresenter.logger.error("loadAudioTracks failed", e);
            }
        } else {
            AudioListType audioListType = this.listType;
            try {
                if (audioListType == AudioListType.TRACK) {
                    tracks = MediaStoreQuery.getAllAudios(context);
                    // The tracks are saved to the library only when asked and only when the list
                    // is not empty; the final page becomes the library snapshot (DeviceMediaLibraryStore).
                    if (this.saveToLibrary && !tracks.isEmpty()) {
                        EventBus.getDefault().post(new ItemPage(tracks));
                    }
                } else if (audioListType == AudioListType.PLAYLIST) {
                    tracks = DownloadSearchPresenter.loadAudioList(context, playlistName);
                } else if (audioListType == AudioListType.FOLDER && !TextUtils.isEmpty(folderPath)) {
                    tracks = MediaStoreQuery.getTrackListByFolderPath(context, folderPath);
                } else {
                    // Catches every other list type, including FOLDER without a path.
                    tracks = MediaStoreQuery.getTrackListById(context, audioListType, sourceId);
                }
            } catch (Exception e) {
                DownloadSearchPresenter.logger.error("loadAudioTracks failed", e);
            }
        }
        // Posted on every path, including after a logged failure, so the owner always gets a
        // refresh for requestCode.
        AppContext.post(new RefreshListTask(this.owner, this.requestCode, tracks));
    }
}
