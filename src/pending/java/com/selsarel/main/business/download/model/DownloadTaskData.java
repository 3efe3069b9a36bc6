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

/**
 * Every field is written to the Parcel and read back in the same order. Add any new field at the
 * same position in writeToParcel and createFromParcel, or every later field is read misaligned.
 */
public class DownloadTaskData implements Parcelable {
    
    public static final Logger2 LOGGER = new Logger2("DownloadTaskDataCursorHolder");

    // 基本信息
    public long taskId;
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
    public long index;
    public long duration;
    public String tag;
    public String subtitlePath;
    public String streamUrl;
    public String checksum;
    public String quality;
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
    public String extraJson;
    public boolean completed;
    public long lastModified;
    
    // 网络连接类型
    public int networkType;
    
    // 错误信息
    public String errorMessage;

    public int status;
    
    public String remark;

    /**
     * status is not part of the parcel. createFromParcel uses this constructor, so an unparceled
     * copy always has status 1, whatever the sender held.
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
        // Returns -1 when extraJson is null, empty or not valid JSON; the parse failure is logged.
        // Valid JSON without "group_id" gives 0, not -1. For example "{}" gives 0 and "abc" gives
        // -1.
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
        // The path is <external data dir>/download_temp/<taskId>_<index>. For example, taskId 42
        // and index 3 give ".../download_temp/42_3". The directory is not created here.
        String externalDataDir= Directories.getExternalDataDir(AppContext.application);
        String tempDir = externalDataDir+"/download_temp";

        return tempDir+ "/" + taskId+"_"+index;
    }
    
    // Parcelable implementation
    @Override
    public final int describeContents() {
        return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.taskId);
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
        dest.writeLong(this.duration);
        dest.writeString(this.tag);
        dest.writeString(this.subtitlePath);
        dest.writeString(this.streamUrl);
        dest.writeString(this.checksum);
        dest.writeString(this.quality);
        dest.writeString(this.localPath);
        // Booleans travel as one byte each and are read back as "byte != 0".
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
    }
    
    public final boolean hasContent() {
        // The check runs on sourceUrl, not mimeType. When it is not a video, content needs a
        // non-empty streamUrl or an errorCode above 0.
        if (MimeTypes.isVideo(sourceUrl)){
            return true;
        }else{
            return (streamUrl != null && !streamUrl.isEmpty()) || errorCode > 0;
        }
    }
    
    public static final Creator<DownloadTaskData> CREATOR = new Creator<DownloadTaskData>() {
        public DownloadTaskData createFromParcel(Parcel in) {
            DownloadTaskData data = new DownloadTaskData();
            data.taskId = in.readLong();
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
            data.duration = in.readLong();
            data.tag = in.readString();
            data.subtitlePath = in.readString();
            data.streamUrl = in.readString();
            data.checksum = in.readString();
            data.quality = in.readString();
            data.localPath = in.readString();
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
            return data;
        }
        
        public DownloadTaskData[] newArray(int size) {
            return new DownloadTaskData[size];
        }
    };

}
