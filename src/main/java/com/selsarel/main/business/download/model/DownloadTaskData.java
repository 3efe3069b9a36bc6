/*
 * Holds one download task as a flat set of public fields with accessors, derives temp file paths
 * and the file's name and extension, and keeps extra settings inside a JSON string. That string
 * (extraJson) is read and rewritten whole by private helpers, so group id, user agent, cookie and
 * the later-album choice survive wherever extraJson is stored. Every field except status crosses a
 * parcel in one fixed order, matched field by field in CREATOR. Read-only helpers derive values
 * such as the time left and whether the task has content, without changing state.
 */
package com.selsarel.main.business.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.welvelix.common.AppContext;
import app.logging.Logger2;
import app.media.helper.Directories;
import app.util2.MimeTypes;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadTaskData implements Parcelable {
    
    /**
     * Logs the JSONException thrown whenever extraJson cannot be parsed; the reading and writing
     * helpers all log and carry on instead of throwing.
     */
    public static final Logger2 LOGGER = new Logger2("DownloadTaskDataCursorHolder");

    // 基本信息
    public long id;
    public String title;
    public String url;
    public String mimeType;
    public String savePath;
    public String coverUrl;
    public String referer;
    public String format;
    
    // 下载状态
    public int state;
    public long totalSize;
    public long downloadedSize;
    public long createdTime;
    public long finishedTime;
    
    // 其他信息
    public String sourceUrl;
    /**
     * Forms the second half of the name computed by getTempFilePath, so two tasks only share a
     * temp path when both id and index match.
     */
    public long index;
    public String duration;
    public String tag;
    public String subtitlePath;
    public String streamUrl;
    public String checksum;
    public int quality;
    public String localPath;
    
    // 下载状态
    public boolean paused;
    public boolean selected;
    public long speedLimit;
    public String fileName;
    public int errorCode;
    
    // 任务控制
    public int progress;
    public boolean wifiOnly;
    public long startTime;
    public int priority;
    public int threadCount;
    
    // 附加信息
    public String thumbnailUrl;
    /**
     * Holds a JSON object with the keys group_id, user_agent, cookie, later_album_id and
     * later_album_name. Writing other text here makes every extra getter fall back to its default
     * and every extra setter a no-op.
     */
    public String extraJson;
    public boolean completed;
    public long lastModified;
    
    // 网络连接类型
    public int networkType;
    
    // 错误信息
    public String errorMessage;

    /**
     * The one field writeToParcel leaves out, so an unparcelled copy always has status 1, set by
     * the constructor.
     */
    public int status;
    
    public String remark;

    // 数据库中的任务列
    public String name;
    public String audioUrl;
    public String webUrl;
    public String groupM3u8Url;
    public String preDownloadPath;
    /**
     * Stored by setTempFilePath and carried in the parcel; getTempFilePath does not read it but
     * builds its path from id and index.
     */
    public String tempFilePath;
    public String videoPath;
    public String audioPath;
    public long speed;
    public long beginTime;
    public long endTime;
    public boolean opened;
    public boolean isM3u8;
    /**
     * Passed by DownloadService unchanged to the progress notification as the percentage.
     */
    public long downloadPercentage;
    public String requestHeader;
    public int source;
    public boolean locked;
    public int width;
    public int height;
    public long albumId;
    public String refererListStr;
    /**
     * Read and written through getAppType/setAppType.
     */
    public int mediaSourceType;
    public boolean isAudio;
    public long processingProgress;
    public String subtitleJsonStr;

    /**
     * CREATOR builds through this constructor, which is where status gets its value after
     * unparcelling.
     */
    public DownloadTaskData() {
        status = 1;
    }

    // 不做默认初始化的构造方法
    public DownloadTaskData(int ignored) {
    }
    
    /**
     * 从JSON中获取groupId
     */
    public final long getGroupId() {
        // Returns -1 when extraJson is null, empty or not valid JSON. optLong gives 0 when the key
        // is missing. For example, {"group_id":7} yields 7, {} yields 0 and null yields -1.
        String json = extraJson;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.optLong("group_id");
            } catch (JSONException e) {
                LOGGER.error(null, e);
            }
        }
        return -1;
    }
    
    /**
     * 获取临时文件路径
     */
    public final String getTempFilePath() {
        // Computed on every call from the app's external data directory rather than from
        // tempFilePath. For example, id 42 and index 3 give <externalDataDir>/download_temp/42_3.
        String externalDataDir= Directories.getExternalDataDir(AppContext.application);
        String tempDir = externalDataDir+"/download_temp";

        return tempDir+ "/" + id+"_"+index;
    }
    
    // Parcelable implementation
    @Override
    public final int describeContents() {
        return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The read order in CREATOR must mirror these writes line for line. A field added here
        // without the matching read there shifts every later value onto the wrong field.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.mimeType);
        dest.writeString(this.savePath);
        dest.writeString(this.coverUrl);
        dest.writeString(this.referer);
        dest.writeString(this.format);
        dest.writeInt(this.state);
        dest.writeLong(this.totalSize);
        dest.writeLong(this.downloadedSize);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.finishedTime);
        dest.writeString(this.sourceUrl);
        dest.writeLong(this.index);
        dest.writeString(this.duration);
        dest.writeString(this.tag);
        dest.writeString(this.subtitlePath);
        dest.writeString(this.streamUrl);
        dest.writeString(this.checksum);
        dest.writeInt(this.quality);
        dest.writeString(this.localPath);
        // Booleans go in as one byte, 1 or 0, and CREATOR turns any non-zero byte back into true.
        dest.writeByte((byte) (this.paused ? 1 : 0));
        dest.writeByte((byte) (this.selected ? 1 : 0));
        dest.writeLong(this.speedLimit);
        dest.writeString(this.fileName);
        dest.writeInt(this.errorCode);
        dest.writeInt(this.progress);
        dest.writeByte((byte) (this.wifiOnly ? 1 : 0));
        dest.writeLong(this.startTime);
        dest.writeInt(this.priority);
        dest.writeInt(this.threadCount);
        dest.writeString(this.thumbnailUrl);
        dest.writeString(this.extraJson);
        dest.writeByte((byte) (this.completed ? 1 : 0));
        dest.writeLong(this.lastModified);
        dest.writeInt(this.networkType);
        dest.writeString(this.errorMessage);
        dest.writeString(this.remark);
        dest.writeString(this.name);
        dest.writeString(this.audioUrl);
        dest.writeString(this.webUrl);
        dest.writeString(this.groupM3u8Url);
        dest.writeString(this.preDownloadPath);
        dest.writeString(this.tempFilePath);
        dest.writeString(this.videoPath);
        dest.writeString(this.audioPath);
        dest.writeLong(this.speed);
        dest.writeLong(this.beginTime);
        dest.writeLong(this.endTime);
        dest.writeByte((byte) (this.opened ? 1 : 0));
        dest.writeByte((byte) (this.isM3u8 ? 1 : 0));
        dest.writeLong(this.downloadPercentage);
        dest.writeString(this.requestHeader);
        dest.writeInt(this.source);
        dest.writeByte((byte) (this.locked ? 1 : 0));
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.albumId);
        dest.writeString(this.refererListStr);
        dest.writeInt(this.mediaSourceType);
        dest.writeByte((byte) (this.isAudio ? 1 : 0));
        dest.writeLong(this.processingProgress);
        dest.writeString(this.subtitleJsonStr);
    }
    
    /**
     * A sourceUrl that MimeTypes takes for video counts as content whatever else is set. Otherwise
     * the task needs a non-empty streamUrl or an errorCode above zero; errorCode 0 with a null
     * streamUrl gives false.
     */
    public final boolean hasContent() {
        if (MimeTypes.isVideo(sourceUrl)){
            return true;
        }else{
            return (streamUrl != null && !streamUrl.isEmpty()) || errorCode > 0;
        }
    }
    
    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getGroupM3u8Url() {
        return groupM3u8Url;
    }

    public void setGroupM3u8Url(String groupM3u8Url) {
        this.groupM3u8Url = groupM3u8Url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getPreDownloadPath() {
        return preDownloadPath;
    }

    public void setPreDownloadPath(String preDownloadPath) {
        this.preDownloadPath = preDownloadPath;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getQuality() {
        return quality;
    }

    public void setQuality(int quality) {
        this.quality = quality;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public long getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(long beginTime) {
        this.beginTime = beginTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDownloadPercentage() {
        return downloadPercentage;
    }

    public void setDownloadPercentage(long downloadPercentage) {
        this.downloadPercentage = downloadPercentage;
    }

    public String getRequestHeader() {
        return requestHeader;
    }

    public void setRequestHeader(String requestHeader) {
        this.requestHeader = requestHeader;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public String getRefererListStr() {
        return refererListStr;
    }

    public void setRefererListStr(String refererListStr) {
        this.refererListStr = refererListStr;
    }

    public long getProcessingProgress() {
        return processingProgress;
    }

    public void setProcessingProgress(long processingProgress) {
        this.processingProgress = processingProgress;
    }

    public String getSubtitleJsonStr() {
        return subtitleJsonStr;
    }

    public void setSubtitleJsonStr(String subtitleJsonStr) {
        this.subtitleJsonStr = subtitleJsonStr;
    }

    /**
     * Converts the stored int through DownloadState.valueOf, and setState stores getValue() back,
     * so the two stay in step only while DownloadState maps values both ways.
     */
    public DownloadState getState() {
        return DownloadState.valueOf(state);
    }

    public void setState(DownloadState state) {
        this.state = state.getValue();
    }

    public void setTempFilePath(String tempFilePath) {
        this.tempFilePath = tempFilePath;
    }

    /**
     * The path the downloader writes to before the file is moved to its local path: the task's id
     * and the local file's name in the download_temp folder (tempFilePath is the downloader's own
     * partial file), so two tasks of one name never share it.
     */
    public String getTempTargetPath() {
        // Needs a non-null localPath, since new File(null) throws NullPointerException. For
        // example, id 42 with localPath /sd/Movies/clip.mp4 gives <tempFolder>/42_clip.mp4.
        return com.selsarel.main.business.PathHelper.getDownloadTempTargetPathFolder(AppContext.get()) + "/" + id + "_" + new java.io.File(localPath).getName();
    }

    public boolean hasOpened() {
        return opened;
    }

    public void setHasOpened(boolean opened) {
        this.opened = opened;
    }

    public boolean isM3u8() {
        return isM3u8;
    }

    public void setM3u8(boolean isM3u8) {
        this.isM3u8 = isM3u8;
    }

    public boolean hasLocked() {
        return locked;
    }

    public void setHasLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Exposes mediaSourceType under the app-type name; there is no separate appType field.
     */
    public int getAppType() {
        return mediaSourceType;
    }

    public void setAppType(int appType) {
        this.mediaSourceType = appType;
    }

    public String getExtra() {
        return extraJson;
    }

    public void setExtra(String extra) {
        this.extraJson = extra;
    }

    /**
     * The user agent, cookie and the album chosen for later are kept in the extra JSON, beside
     * "group_id", so they survive a reload from the database.
     */
    public String getUserAgent() {
        return getExtraString("user_agent");
    }

    public void setUserAgent(String userAgent) {
        putExtra("user_agent", userAgent);
    }

    public String getCookie() {
        return getExtraString("cookie");
    }

    public void setCookie(String cookie) {
        putExtra("cookie", cookie);
    }

    /**
     * Unlike getGroupId, a missing key also yields -1 here because the default is given to
     * optLong, so -1 means "no later album" whether extraJson is empty, broken or lacks the key.
     */
    public long getLaterAlbumId() {
        String json = extraJson;
        if (!TextUtils.isEmpty(json)) {
            try {
                return new JSONObject(json).optLong("later_album_id", -1);
            } catch (JSONException e) {
                LOGGER.error(null, e);
            }
        }
        return -1;
    }

    public String getLaterAlbumName() {
        return getExtraString("later_album_name");
    }

    /**
     * Each of the three putExtra calls parses and re-serialises extraJson on its own. A null
     * laterAlbumName removes that key instead of storing null.
     */
    public void setExtraParam(long laterAlbumId, String laterAlbumName, long groupId) {
        putExtra("later_album_id", laterAlbumId);
        putExtra("later_album_name", laterAlbumName);
        putExtra("group_id", groupId);
    }

    /**
     * Returns null for an empty or unparseable extraJson and for a missing key; present non-string
     * values come back as their text, since getString coerces them.
     */
    private String getExtraString(String key) {
        String json = extraJson;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                return jsonObject.has(key) ? jsonObject.getString(key) : null;
            } catch (JSONException e) {
                LOGGER.error(null, e);
            }
        }
        return null;
    }

    /**
     * Starts from a new object when extraJson is null or empty. A null value deletes the key. If
     * extraJson is not valid JSON, the exception is logged and extraJson is left exactly as it
     * was, so the setting is silently dropped.
     */
    private void putExtra(String key, Object value) {
        try {
            JSONObject jsonObject = TextUtils.isEmpty(extraJson) ? new JSONObject() : new JSONObject(extraJson);
            if (value == null) {
                jsonObject.remove(key);
            } else {
                jsonObject.put(key, value);
            }
            extraJson = jsonObject.toString();
        } catch (JSONException e) {
            LOGGER.error(null, e);
        }
    }

    public boolean isDownloadingAudio() {
        return isAudio;
    }

    public void setIsDownloadingAudio(boolean isAudio) {
        this.isAudio = isAudio;
    }

    public boolean isVideo() {
        return MimeTypes.isVideo(mimeType);
    }

    public boolean isImage() {
        return MimeTypes.isImage(mimeType);
    }

    /**
     * The extension of the file name, or of the local path when the task has no name; "" when
     * there is none.
     */
    public String getSuffix() {
        // name wins when non-empty, else localPath. The dot must come after the last slash. So
        // "clip.mp4" gives "mp4", "/a.b/file" gives "" (dot at 2, slash at 3), "file" gives "" and
        // ".hidden" gives "hidden".
        String fileName = !TextUtils.isEmpty(name) ? name : localPath;
        if (fileName == null) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        int slash = fileName.lastIndexOf('/');
        return dot > slash ? fileName.substring(dot + 1) : "";
    }

    /** The file name (or the last part of the local path) without its extension; "" when there is none. */
    public String getFileNameWithoutSuffix() {
        // Cuts at the last dot only when it comes after the first character of the last path
        // segment. So "/x/clip.mp4" gives "clip" (slash 2, dot 7), while ".hidden" stays
        // ".hidden", unlike getSuffix, which returns "hidden" for it.
        String fileName = !TextUtils.isEmpty(name) ? name : localPath;
        if (fileName == null) {
            return "";
        }
        int slash = fileName.lastIndexOf('/');
        int dot = fileName.lastIndexOf('.');
        return fileName.substring(slash + 1, dot > slash + 1 ? dot : fileName.length());
    }

    /** Seconds left at the current speed; 0 when the speed or the total size is unknown. */
    public long getLeftTimeInSeconds() {
        // Integer division truncates. A total of 1000 with 350 downloaded at speed 100 gives 650 /
        // 100 = 6, and a finished task or zero speed gives 0.
        if (speed <= 0 || totalSize <= 0 || downloadedSize >= totalSize) {
            return 0;
        }
        return (totalSize - downloadedSize) / speed;
    }

    public static final Creator<DownloadTaskData> CREATOR = new Creator<DownloadTaskData>() {
        public DownloadTaskData createFromParcel(Parcel in) {
            // Reads the fields in the order writeToParcel wrote them; status is not in the parcel
            // and keeps the 1 set by this constructor.
            DownloadTaskData data = new DownloadTaskData();
            data.id = in.readLong();
            data.title = in.readString();
            data.url = in.readString();
            data.mimeType = in.readString();
            data.savePath = in.readString();
            data.coverUrl = in.readString();
            data.referer = in.readString();
            data.format = in.readString();
            data.state = in.readInt();
            data.totalSize = in.readLong();
            data.downloadedSize = in.readLong();
            data.createdTime = in.readLong();
            data.finishedTime = in.readLong();
            data.sourceUrl = in.readString();
            data.index = in.readLong();
            data.duration = in.readString();
            data.tag = in.readString();
            data.subtitlePath = in.readString();
            data.streamUrl = in.readString();
            data.checksum = in.readString();
            data.quality = in.readInt();
            data.localPath = in.readString();
            // Any non-zero byte reads as true, matching the 1/0 bytes writeToParcel writes.
            data.paused = in.readByte() != 0;
            data.selected = in.readByte() != 0;
            data.speedLimit = in.readLong();
            data.fileName = in.readString();
            data.errorCode = in.readInt();
            data.progress = in.readInt();
            data.wifiOnly = in.readByte() != 0;
            data.startTime = in.readLong();
            data.priority = in.readInt();
            data.threadCount = in.readInt();
            data.thumbnailUrl = in.readString();
            data.extraJson = in.readString();
            data.completed = in.readByte() != 0;
            data.lastModified = in.readLong();
            data.networkType = in.readInt();
            data.errorMessage = in.readString();
            data.remark = in.readString();
            data.name = in.readString();
            data.audioUrl = in.readString();
            data.webUrl = in.readString();
            data.groupM3u8Url = in.readString();
            data.preDownloadPath = in.readString();
            data.tempFilePath = in.readString();
            data.videoPath = in.readString();
            data.audioPath = in.readString();
            data.speed = in.readLong();
            data.beginTime = in.readLong();
            data.endTime = in.readLong();
            data.opened = in.readByte() != 0;
            data.isM3u8 = in.readByte() != 0;
            data.downloadPercentage = in.readLong();
            data.requestHeader = in.readString();
            data.source = in.readInt();
            data.locked = in.readByte() != 0;
            data.width = in.readInt();
            data.height = in.readInt();
            data.albumId = in.readLong();
            data.refererListStr = in.readString();
            data.mediaSourceType = in.readInt();
            data.isAudio = in.readByte() != 0;
            data.processingProgress = in.readLong();
            data.subtitleJsonStr = in.readString();
            return data;
        }
        
        public DownloadTaskData[] newArray(int size) {
            return new DownloadTaskData[size];
        }
    };

}
