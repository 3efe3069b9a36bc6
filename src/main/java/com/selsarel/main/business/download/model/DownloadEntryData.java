package com.selsarel.main.business.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

import java.util.List;

/**
 * Only some fields cross a Parcel: id, title, url, mimeType, coverUrl, sourceUrl, totalSize,
 * savePath, createdTime, finishedTime, referer and state. All others come back at their defaults
 * (selected false, progress 0, subtitleUrls null).
 */
public class DownloadEntryData implements Parcelable {
    
    // 基本信息
    public String id;
    public String title;
    public String url;
    public String sourceUrl;
    public String mimeType;
    public String coverUrl;
    public String localPath;
    public String tag;
    public String quality;
    public String format;
    public String extension;
    public String referer;
    
    // 下载状态
    public int status;
    public boolean selected;
    public boolean paused;
    public int priority;
    public String checksum;
    
    // 大小和进度
    public long totalSize;
    public long downloadedSize;
    
    // 时间信息
    public long createdTime;
    public long finishedTime;
    
    // 其他信息
    public int state;
    public String savePath;
    
    public String mirrorUrl;
    public int retryCount;
    public List<VideoDownloadData.SubtitleUrlData> subtitleUrls;
    public int progress;
    
    public DownloadEntryData() {
        selected = false;
        // The default state is 6. createFromParcel builds through this constructor, but the value
        // read from the parcel then replaces it.
        state = 6;
    }

    // 不做默认初始化的构造方法
    public DownloadEntryData(int ignored) {
    }
    
    @Override
    public final int describeContents() {
        return 0;
    }
    
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in CREATOR. Add any new field at the same
        // position in both.
        dest.writeString(this.id);
        dest.writeString(this.title);
        dest.writeString(this.url);
        dest.writeString(this.mimeType);
        dest.writeString(this.coverUrl);
        dest.writeString(this.sourceUrl);
        dest.writeLong(this.totalSize);
        dest.writeString(this.savePath);
        dest.writeLong(this.createdTime);
        dest.writeLong(this.finishedTime);
        dest.writeString(this.referer);
        dest.writeInt(this.state);
    }
    
    public static final Creator<DownloadEntryData> CREATOR = new Creator<DownloadEntryData>() {
        public DownloadEntryData createFromParcel(Parcel in) {
            DownloadEntryData data = new DownloadEntryData();
            data.id = in.readString();
            data.title = in.readString();
            data.url = in.readString();
            data.mimeType = in.readString();
            data.coverUrl = in.readString();
            data.sourceUrl = in.readString();
            data.totalSize = in.readLong();
            data.savePath = in.readString();
            data.createdTime = in.readLong();
            data.finishedTime = in.readLong();
            data.referer = in.readString();
            data.state = in.readInt();
            return data;
        }
        
        public DownloadEntryData[] newArray(int size) {
            return new DownloadEntryData[size];
        }
    };
}
