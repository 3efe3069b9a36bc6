/*
 * Wraps a database cursor over download task rows and reads them either as a whole
 * DownloadTaskData through getModel or one column at a time through the getters. Column positions
 * are looked up by name once, when the holder is built, and cached in int fields that every read
 * then reuses. All reads apply to the row the cursor currently points at, so the caller must move
 * the cursor before calling getModel or a getter. Integer flag columns become booleans by testing
 * for nonzero, and the state column is mapped through DownloadState.valueOf.
 */
package com.selsarel.main.business.download.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.selsarel.main.business.download.model.DownloadState;
import com.selsarel.main.business.download.model.DownloadTaskData;
import com.welvelix.common.db.CursorHolder;
import com.welvelix.common.util.MimeTypeUtils;

public class DownloadTaskDataCursorHolder extends CursorHolder<DownloadTaskData> {
    /**
     * Each field holds a column position from Cursor.getColumnIndex, which is -1 when the cursor
     * lacks that column; the positions hold only for this cursor's column layout.
     */
    private int webUrlColumnIndex;
    private int idColumnIndex;
    private int urlColumnIndex;
    private int audioUrlColumnIndex;
    private int localPathColumnIndex;
    private int preDownloadPathColumnIndex;
    private int thumbnailUrlColumnIndex;
    private int nameColumnIndex;
    private int stateColumnIndex;
    private int errorCodeColumnIndex;
    private int downloadedSizeColumnIndex;
    private int downloadPercentageColumnIndex;
    private int totalSizeColumnIndex;
    private int mimeTypeColumnIndex;
    private int durationColumnIndex;
    private int tempFileColumnIndex;
    private int beginTimeColumnIndex;
    private int endTimeColumnIndex;
    private int hasOpenedColumnIndex;
    private int isM3u8ColumnIndex;
    private int qualityColumnIndex;
    private int speedColumnIndex;
    /**
     * Holds the position of the request_header column, not a header value.
     */
    private int requestHeader;
    private int sourceIndex;
    private int hasLockedColumnIndex;
    private int albumIdColumnIndex;
    private int widthColumnIndex;
    private int heightColumnIndex;
    private int refererListStrColumnIndex;
    private int mediaSourceTypeColumnIndex;
    private int extraColumnIndex;
    private int isAudioColumnIndex;
    private int videoPathColumnIndex;
    private int audioPathColumnIndex;
    private int processingProgressIndex;
    private int groupM3u8UrlColumnIndex;
    private int subtitleJsonStrColumnIndex;


    public DownloadTaskDataCursorHolder(Cursor cursor) {
        super(cursor);
        // Column lookups read the cursor, so they run only after the superclass constructor has
        // taken it.
        initColumnIndex();
    }

    @Override
    public DownloadTaskData getModel() {
        // Builds a fresh object from the current row on every call, so two calls on the same row
        // give two separate objects.
        DownloadTaskData downloadTaskData = new DownloadTaskData();
        downloadTaskData.setId(mCursor.getLong(idColumnIndex));
        downloadTaskData.setUrl(mCursor.getString(urlColumnIndex));
        downloadTaskData.setAudioUrl(mCursor.getString(audioUrlColumnIndex));
        downloadTaskData.setWebUrl(mCursor.getString(webUrlColumnIndex));
        downloadTaskData.setGroupM3u8Url(mCursor.getString(groupM3u8UrlColumnIndex));
        downloadTaskData.setLocalPath(mCursor.getString(localPathColumnIndex));
        downloadTaskData.setPreDownloadPath(mCursor.getString(preDownloadPathColumnIndex));
        downloadTaskData.setThumbnailUrl(mCursor.getString(thumbnailUrlColumnIndex));
        downloadTaskData.setDuration(mCursor.getString(durationColumnIndex));
        downloadTaskData.setTempFilePath(mCursor.getString(tempFileColumnIndex));
        downloadTaskData.setVideoPath(mCursor.getString(videoPathColumnIndex));
        downloadTaskData.setAudioPath(mCursor.getString(audioPathColumnIndex));
        downloadTaskData.setName(mCursor.getString(nameColumnIndex));
        downloadTaskData.setSpeed(mCursor.getLong(stateColumnIndex));
        downloadTaskData.setErrorCode(mCursor.getInt(errorCodeColumnIndex));
        downloadTaskData.setDownloadedSize(mCursor.getLong(downloadedSizeColumnIndex));
        downloadTaskData.setTotalSize(mCursor.getLong(totalSizeColumnIndex));
        downloadTaskData.setQuality(mCursor.getInt(qualityColumnIndex));
        downloadTaskData.setSpeed(mCursor.getLong(speedColumnIndex));
        downloadTaskData.setMimeType(mCursor.getString(mimeTypeColumnIndex));
        // The stored int is mapped back to an enum through DownloadState.valueOf, the same
        // conversion getState uses.
        downloadTaskData.setState(DownloadState.valueOf(mCursor.getInt(stateColumnIndex)));
        downloadTaskData.setBeginTime(mCursor.getLong(beginTimeColumnIndex));
        downloadTaskData.setEndTime(mCursor.getLong(endTimeColumnIndex));
        // Flags are stored as integers; any nonzero value, not just 1, reads as true.
        downloadTaskData.setHasOpened(mCursor.getInt(hasOpenedColumnIndex) != 0);
        downloadTaskData.setM3u8(mCursor.getInt(isM3u8ColumnIndex) != 0);
        downloadTaskData.setDownloadPercentage(mCursor.getLong(downloadPercentageColumnIndex));
        downloadTaskData.setRequestHeader(mCursor.getString(requestHeader));
        downloadTaskData.setSource(mCursor.getInt(sourceIndex));
        downloadTaskData.setHasLocked(mCursor.getInt(hasLockedColumnIndex) != 0);
        downloadTaskData.setWidth(mCursor.getInt(widthColumnIndex));
        downloadTaskData.setHeight(mCursor.getInt(heightColumnIndex));
        downloadTaskData.setAlbumId(mCursor.getLong(albumIdColumnIndex));
        downloadTaskData.setRefererListStr(mCursor.getString(refererListStrColumnIndex));
        // The media_source_type column fills the model's app type; getMediaSourceType reads the
        // same column.
        downloadTaskData.setAppType(mCursor.getInt(mediaSourceTypeColumnIndex));
        downloadTaskData.setExtra(mCursor.getString(extraColumnIndex));
        downloadTaskData.setIsDownloadingAudio(mCursor.getInt(isAudioColumnIndex) != 0);
        downloadTaskData.setProcessingProgress(mCursor.getLong(processingProgressIndex));
        downloadTaskData.setSubtitleJsonStr(mCursor.getString(subtitleJsonStrColumnIndex));

        return downloadTaskData;
    }

    private void initColumnIndex() {
        // Names here must match the table's column names exactly; a misspelled or absent name
        // leaves -1 in the field instead of failing at construction.
        idColumnIndex = mCursor.getColumnIndex("_id");
        urlColumnIndex = mCursor.getColumnIndex("url");
        audioUrlColumnIndex = mCursor.getColumnIndex("audio_url");
        webUrlColumnIndex = mCursor.getColumnIndex("web_url");
        groupM3u8UrlColumnIndex = mCursor.getColumnIndex("group_m3u8_url");
        localPathColumnIndex = mCursor.getColumnIndex("local_path");
        preDownloadPathColumnIndex = mCursor.getColumnIndex("pre_download_path");
        thumbnailUrlColumnIndex = mCursor.getColumnIndex("thumbnail_url");
        durationColumnIndex = mCursor.getColumnIndex("duration");
        tempFileColumnIndex = mCursor.getColumnIndex("temp_file_path");
        videoPathColumnIndex = mCursor.getColumnIndex("video_path");
        audioPathColumnIndex = mCursor.getColumnIndex("audio_path");
        nameColumnIndex = mCursor.getColumnIndex("name");
        stateColumnIndex = mCursor.getColumnIndex("state");
        errorCodeColumnIndex = mCursor.getColumnIndex("error_code");
        downloadedSizeColumnIndex = mCursor.getColumnIndex("downloaded_size");
        totalSizeColumnIndex = mCursor.getColumnIndex("total_size");
        qualityColumnIndex = mCursor.getColumnIndex("quality");
        speedColumnIndex = mCursor.getColumnIndex("speed");
        mimeTypeColumnIndex = mCursor.getColumnIndex("mime_type");
        beginTimeColumnIndex = mCursor.getColumnIndex("begin_time");
        endTimeColumnIndex = mCursor.getColumnIndex("end_time");
        // The hasOpened index points at the opened column, which both getModel and isAlreadyPlayed
        // read.
        hasOpenedColumnIndex = mCursor.getColumnIndex("opened");
        isM3u8ColumnIndex = mCursor.getColumnIndex("is_m3u8");
        downloadPercentageColumnIndex = mCursor.getColumnIndex("download_percentage");
        requestHeader = mCursor.getColumnIndex("request_header");
        sourceIndex = mCursor.getColumnIndex("source");
        // The locked column backs both setHasLocked and isLocked.
        hasLockedColumnIndex = mCursor.getColumnIndex("locked");
        albumIdColumnIndex = mCursor.getColumnIndex("album_id");
        widthColumnIndex = mCursor.getColumnIndex("width");
        heightColumnIndex = mCursor.getColumnIndex("height");
        refererListStrColumnIndex = mCursor.getColumnIndex("referer_list_str");
        mediaSourceTypeColumnIndex = mCursor.getColumnIndex("media_source_type");
        extraColumnIndex = mCursor.getColumnIndex("extra");
        isAudioColumnIndex = mCursor.getColumnIndex("is_audio");
        processingProgressIndex = mCursor.getColumnIndex("processing_progress");
        subtitleJsonStrColumnIndex = mCursor.getColumnIndex("subtitle_json_str");
    }

    /**
     * Reads the _id of the current row, the same value getModel stores as the model id.
     */
    @Override
    public long getId() {
        return mCursor.getLong(idColumnIndex);
    }

    /**
     * Each getter below reads the current row directly without building a model, so it suits
     * reading one column but reflects whatever row the cursor is on at call time.
     */
    public String getUrl() {
        return mCursor.getString(urlColumnIndex);
    }

    public String getWebUrl() {
        return mCursor.getString(webUrlColumnIndex);
    }

    public String getGroupM3u8Url() {
        return mCursor.getString(groupM3u8UrlColumnIndex);
    }

    public String getLocalPath() {
        return mCursor.getString(localPathColumnIndex);
    }

    public String getThumbnailUrl() {
        return mCursor.getString(thumbnailUrlColumnIndex);
    }

    public String getName() {
        return mCursor.getString(nameColumnIndex);
    }

    /**
     * Maps the stored state int through DownloadState.valueOf on every call rather than caching
     * it.
     */
    public DownloadState getState() {
        return DownloadState.valueOf(mCursor.getInt(stateColumnIndex));
    }

    public int getErrorCode() {
        return mCursor.getInt(errorCodeColumnIndex);
    }

    public long getDownloadedSize() {
        return mCursor.getLong(downloadedSizeColumnIndex);
    }

    public long getDownloadPercentage() {
        return mCursor.getLong(downloadPercentageColumnIndex);
    }

    public long getTotalSize() {
        return mCursor.getLong(totalSizeColumnIndex);
    }

    public String getMimeType() {
        return mCursor.getString(mimeTypeColumnIndex);
    }

    public long getSpeed() {
        return mCursor.getLong(speedColumnIndex);
    }

    public String getDuration() {
        return mCursor.getString(durationColumnIndex);
    }

    public String getTempFilePath() {
        return mCursor.getString(tempFileColumnIndex);
    }

    /**
     * Reads the opened column; nonzero means the item has been opened.
     */
    public boolean isAlreadyPlayed() {
        return mCursor.getInt(hasOpenedColumnIndex) != 0;
    }

    public long getEndTime() {
        return mCursor.getLong(endTimeColumnIndex);
    }

    public long getBeginTime() {
        return mCursor.getLong(beginTimeColumnIndex);
    }

    public String getRequestHeader() {
        return mCursor.getString(requestHeader);
    }

    public int getQuality() {
        return mCursor.getInt(qualityColumnIndex);
    }

    public int getSource() {
        return mCursor.getInt(sourceIndex);
    }

    public boolean isLocked() {
        return mCursor.getInt(hasLockedColumnIndex) != 0;
    }

    public long getAlbumId() {
        return mCursor.getLong(albumIdColumnIndex);
    }

    public String getExtra() {
        return mCursor.getString(extraColumnIndex);
    }

    public int getMediaSourceType() {
        return mCursor.getInt(mediaSourceTypeColumnIndex);
    }

    /**
     * Decides from the stored MIME type alone, passed to MimeTypeUtils as read from the cursor,
     * which may be null.
     */
    public boolean isImage() {
        return MimeTypeUtils.isImage(getMimeType());
    }

    public boolean isGif() {
        return MimeTypeUtils.isGif(getMimeType());
    }

    /**
     * Returns true on the first test that passes: a video MIME type, then any non-empty duration
     * string, then a quality above zero. For example, a row whose MIME type is not a video type,
     * with an empty duration and quality 720, fails the first two tests and is reported as video
     * by the third. A row with duration 00:10 is reported as video whatever its MIME type.
     */
    public boolean isVideo() {
        if (MimeTypeUtils.isVideo(getMimeType())) {
            return true;
        }
        // TextUtils.isEmpty treats both null and an empty string as empty, so a missing duration
        // falls through to the quality test.
        if (!TextUtils.isEmpty(getDuration())) {
            return true;
        }
        return getQuality() > 0;
    }

    public String getSubtitleJsonStr() {
        return mCursor.getString(subtitleJsonStrColumnIndex);
    }
}
