/*
 * Wraps an Android Cursor over download_task rows and turns the current row into a
 * DownloadTaskData. Column indexes are looked up by name once, when the object is built, and
 * reused for every row the caller moves to. The class never moves the cursor itself, so a caller
 * such as DownloadTaskDao.getById must position it first, e.g. with moveToFirst.
 */
package app.download.db;

import android.database.Cursor;
import android.text.TextUtils;


import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;

import app.database3.DownloadTaskCursor;

import app.util2.MimeTypes;

public final class TaskCursor extends DownloadTaskCursor<DownloadTaskData> {
    public TaskCursor(Cursor cursor) {
        super(cursor);
    }

    /**
     * These initializers run after the superclass constructor returns, so they can read the cursor
     * field. getColumnIndex gives -1 for a column the cursor lacks, e.g. when a query asked for
     * fewer columns than the table has.
     */
    public final int idIndex = cursor.getColumnIndex("_id");
    public final int urlIndex = cursor.getColumnIndex("url");
    public final int audioUrlIndex = cursor.getColumnIndex("audio_url");
    public final int webUrlIndex = cursor.getColumnIndex("web_url");
    public final int groupM3u8UrlIndex = cursor.getColumnIndex("group_m3u8_url");
    public final int localPathIndex = cursor.getColumnIndex("local_path");
    public final int preDownloadPathIndex = cursor.getColumnIndex("pre_download_path");
    public final int thumbnailUrlIndex = cursor.getColumnIndex("thumbnail_url");
    public final int durationIndex = cursor.getColumnIndex("duration");
    public final int tempFilePathIndex = cursor.getColumnIndex("temp_file_path");
    public final int videoPathIndex = cursor.getColumnIndex("video_path");
    public final int audioPathIndex = cursor.getColumnIndex("audio_path");
    public final int nameIndex = cursor.getColumnIndex("name");
    public final int stateIndex = cursor.getColumnIndex("state");
    public final int errorCodeIndex = cursor.getColumnIndex("error_code");
    public final int downloadedSizeIndex = cursor.getColumnIndex("downloaded_size");
    public final int totalSizeIndex = cursor.getColumnIndex("total_size");
    public final int qualityIndex = cursor.getColumnIndex("quality");
    public final int speedIndex = cursor.getColumnIndex("speed");
    public final int mimeTypeIndex = cursor.getColumnIndex("mime_type");
    public final int beginTimeIndex = cursor.getColumnIndex("begin_time");
    public final int endTimeIndex = cursor.getColumnIndex("end_time");
    public final int openedIndex = cursor.getColumnIndex("opened");
    public final int isM3u8Index = cursor.getColumnIndex("is_m3u8");
    public final int downloadPercentageIndex = cursor.getColumnIndex("download_percentage");
    public final int requestHeaderIndex = cursor.getColumnIndex("request_header");
    public final int sourceIndex = cursor.getColumnIndex("source");
    public final int lockedIndex = cursor.getColumnIndex("locked");
    public final int albumIdIndex = cursor.getColumnIndex("album_id");
    public final int widthIndex = cursor.getColumnIndex("width");
    public final int heightIndex = cursor.getColumnIndex("height");
    public final int refererListStrIndex = cursor.getColumnIndex("referer_list_str");
    public final int mediaSourceTypeIndex = cursor.getColumnIndex("media_source_type");
    public final int extraIndex = cursor.getColumnIndex("extra");
    public final int isAudioIndex = cursor.getColumnIndex("is_audio");
    public final int processingProgressIndex = cursor.getColumnIndex("processing_progress");
    public final int subtitleJsonStrIndex = cursor.getColumnIndex("subtitle_json_str");

    @Override
    public final long getId() {
        return cursor.getLong(this.idIndex);
    }

    /**
     * A row counts as valid when any one of these holds: MimeTypes.isVideo accepts its mime type,
     * its duration text is non-empty, or its quality is above 0. Only the current row is read.
     */
    public final boolean isValid() {
        return MimeTypes.isVideo(this.getMimeType()) || !TextUtils.isEmpty(this.cursor.getString(this.durationIndex)) || this.cursor.getInt(this.qualityIndex) > 0;
    }

    public final String getLocalPath() {
        return this.cursor.getString(this.localPathIndex);
    }

    public final String getMimeType() {
        return this.cursor.getString(this.mimeTypeIndex);
    }

    /**
     * Copies the mapped columns of the current row into a new object; integer flags such as
     * opened, is_m3u8, locked and is_audio become true for any non-zero value. A fresh object is
     * built on each call, so caching it is left to the caller.
     */
    public final DownloadTaskData toDownloadTaskData() {
        DownloadTaskData data = new DownloadTaskData();
        data.id = this.cursor.getLong(this.idIndex);
        data.url = this.cursor.getString(this.urlIndex);
        data.audioUrl = this.cursor.getString(this.audioUrlIndex);
        data.webUrl = this.cursor.getString(this.webUrlIndex);
        data.groupM3u8Url = this.cursor.getString(this.groupM3u8UrlIndex);
        data.localPath = this.cursor.getString(this.localPathIndex);
        data.preDownloadPath = this.cursor.getString(this.preDownloadPathIndex);
        data.thumbnailUrl = this.cursor.getString(this.thumbnailUrlIndex);
        data.duration = this.cursor.getString(this.durationIndex);
        data.tempFilePath = this.cursor.getString(this.tempFilePathIndex);
        data.videoPath = this.cursor.getString(this.videoPathIndex);
        data.audioPath = this.cursor.getString(this.audioPathIndex);
        data.name = this.cursor.getString(this.nameIndex);
        data.speed = this.cursor.getLong(this.stateIndex);
        data.errorCode = this.cursor.getInt(this.errorCodeIndex);
        data.downloadedSize = this.cursor.getLong(this.downloadedSizeIndex);
        data.totalSize = this.cursor.getLong(this.totalSizeIndex);
        data.quality = this.cursor.getInt(this.qualityIndex);
        data.speed = this.cursor.getLong(this.speedIndex);
        data.mimeType = this.cursor.getString(this.mimeTypeIndex);

        // Map the stored state value back to its download state, 1 when none matches
        int storedState = this.cursor.getInt(this.stateIndex);
        int downloadState = 1;
        // Candidates are tried in order from 1 to 13, and the first constant whose getValue()
        // equals the stored number wins. Example: if the third constant's value is stored,
        // candidate 3 matches and that same value is written back; an unknown number falls back to
        // the first constant's value, so data.state always holds a value some constant defines.
        for (int candidate : new int[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13}) {
            if (DownloadState.values()[candidate - 1].getValue() == storedState) {
                downloadState = candidate;
                break;
            }
        }
        data.state = DownloadState.values()[downloadState - 1].getValue();

        // begin_time and end_time are also sort keys in DownloadTaskDao.buildQuery.
        data.beginTime = this.cursor.getLong(this.beginTimeIndex);
        data.endTime = this.cursor.getLong(this.endTimeIndex);
        data.opened = this.cursor.getInt(this.openedIndex) != 0;
        data.isM3u8 = this.cursor.getInt(this.isM3u8Index) != 0;
        data.downloadPercentage = this.cursor.getLong(this.downloadPercentageIndex);
        data.requestHeader = this.cursor.getString(this.requestHeaderIndex);
        data.source = this.cursor.getInt(this.sourceIndex);
        data.locked = this.cursor.getInt(this.lockedIndex) != 0;
        data.width = this.cursor.getInt(this.widthIndex);
        data.height = this.cursor.getInt(this.heightIndex);
        // album_id holds the table default -1 for rows never given an album.
        data.albumId = this.cursor.getLong(this.albumIdIndex);
        data.refererListStr = this.cursor.getString(this.refererListStrIndex);
        data.mediaSourceType = this.cursor.getInt(this.mediaSourceTypeIndex);
        data.extraJson = this.cursor.getString(this.extraIndex);
        data.isAudio = this.cursor.getInt(this.isAudioIndex) != 0;
        data.processingProgress = this.cursor.getLong(this.processingProgressIndex);
        data.subtitleJsonStr = this.cursor.getString(this.subtitleJsonStrIndex);
        return data;
    }
}
