/*
 * Holds one download entry as a mutable bag of values: public fields for the entry's identity,
 * status, sizes and times, plus private fields with getter/setter pairs for options gathered
 * before a task is created. A few accessors reach the public fields (url, mimeType, referer,
 * totalSize) rather than private ones. Parcelling moves twelve public fields, written and read
 * back in one fixed order. Everything else, including all private fields, comes back from a parcel
 * at the no-argument constructor's defaults.
 */
package com.selsarel.main.business.download.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selsarel.main.business.mediadownload.model.VideoDownloadData;

import java.util.List;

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
    /**
     * Free-form quality text. The int quality behind getQuality/setQuality lives separately in
     * mQuality, so the two can hold different values.
     */
    public String quality;
    public String format;
    public String extension;
    /**
     * Exposed under the other spelling through getReferrerUrl/setReferrerUrl, and one of the
     * fields carried through a parcel.
     */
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
    /**
     * Carried through a parcel; localPath is not, so a parcelled copy keeps savePath but comes
     * back with a null localPath.
     */
    public String savePath;
    
    public String mirrorUrl;
    public int retryCount;
    /**
     * Not the list behind getSubtitleUrlDataList/setSubtitleUrlDataList, which use
     * mSubtitleUrlDataList; filling one does not fill the other.
     */
    public List<VideoDownloadData.SubtitleUrlData> subtitleUrls;
    public int progress;
    

    // Fields of the browser and selection dialogs, read by DownloadTaskController.createTask
    private String mName;
    private String mDestLocalPath;
    private boolean mMoveIntoVault;
    private String mUserAgent;
    private String mCookie;
    private int mSource;
    private String mLaterAlbumName;
    private long mLaterAlbumId;
    private String mDuration;
    private boolean mM3u8;
    private int mWidth;
    private int mHeight;
    private String mThumbnailUrl;
    private String mRequestHeader;
    private String mRefererListStr;
    private String mPreDownloadPath;
    private String mGroupM3u8Url;
    private long mGroupId;
    private String mAudioUrl;
    private int mAppType;
    /**
     * Backs getQuality/setQuality and is independent of the public String quality.
     */
    private int mQuality;
    private List<VideoDownloadData.SubtitleUrlData> mSubtitleUrlDataList;

    /**
     * Also used by CREATOR, so an unparcelled copy starts with selected false and state 6 before
     * the parcel overwrites state.
     */
    public DownloadEntryData() {
        selected = false;
        state = 6;
    }

    // 不做默认初始化的构造方法
    public DownloadEntryData(int ignored) {
    }
    
    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getDestLocalPath() {
        return mDestLocalPath;
    }

    public void setDestLocalPath(String destLocalPath) {
        this.mDestLocalPath = destLocalPath;
    }

    public boolean isMoveIntoVault() {
        return mMoveIntoVault;
    }

    public void setMoveIntoVault(boolean moveIntoVault) {
        this.mMoveIntoVault = moveIntoVault;
    }

    public String getUserAgent() {
        return mUserAgent;
    }

    public void setUserAgent(String userAgent) {
        this.mUserAgent = userAgent;
    }

    public String getCookie() {
        return mCookie;
    }

    public void setCookie(String cookie) {
        this.mCookie = cookie;
    }

    public int getSource() {
        return mSource;
    }

    public void setSource(int source) {
        this.mSource = source;
    }

    public String getLaterAlbumName() {
        return mLaterAlbumName;
    }

    public void setLaterAlbumName(String laterAlbumName) {
        this.mLaterAlbumName = laterAlbumName;
    }

    public long getLaterAlbumId() {
        return mLaterAlbumId;
    }

    public void setLaterAlbumId(long laterAlbumId) {
        this.mLaterAlbumId = laterAlbumId;
    }

    public String getDuration() {
        return mDuration;
    }

    public void setDuration(String duration) {
        this.mDuration = duration;
    }

    public boolean isM3u8() {
        return mM3u8;
    }

    public void setM3u8(boolean m3u8) {
        this.mM3u8 = m3u8;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        this.mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        this.mHeight = height;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    public String getRequestHeader() {
        return mRequestHeader;
    }

    public void setRequestHeader(String requestHeader) {
        this.mRequestHeader = requestHeader;
    }

    public String getRefererListStr() {
        return mRefererListStr;
    }

    public void setRefererListStr(String refererListStr) {
        this.mRefererListStr = refererListStr;
    }

    public String getPreDownloadPath() {
        return mPreDownloadPath;
    }

    public void setPreDownloadPath(String preDownloadPath) {
        this.mPreDownloadPath = preDownloadPath;
    }

    public String getGroupM3u8Url() {
        return mGroupM3u8Url;
    }

    public void setGroupM3u8Url(String groupM3u8Url) {
        this.mGroupM3u8Url = groupM3u8Url;
    }

    public long getGroupId() {
        return mGroupId;
    }

    public void setGroupId(long groupId) {
        this.mGroupId = groupId;
    }

    public String getAudioUrl() {
        return mAudioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.mAudioUrl = audioUrl;
    }

    public int getAppType() {
        return mAppType;
    }

    public void setAppType(int appType) {
        this.mAppType = appType;
    }

    public int getQuality() {
        return mQuality;
    }

    /**
     * Writes the private int mQuality; the public String quality stays as it was.
     */
    public void setQuality(int qualityLevel) {
        this.mQuality = qualityLevel;
    }

    public List<VideoDownloadData.SubtitleUrlData> getSubtitleUrlDataList() {
        return mSubtitleUrlDataList;
    }

    public void setSubtitleUrlDataList(List<VideoDownloadData.SubtitleUrlData> subtitleUrlDataList) {
        this.mSubtitleUrlDataList = subtitleUrlDataList;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    /**
     * Reads the public referer field, so direct field writes and this accessor see the same value.
     */
    public String getReferrerUrl() {
        return referer;
    }

    public void setReferrerUrl(String referrerUrl) {
        this.referer = referrerUrl;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * No file descriptors are written into the parcel.
     */
    @Override
    public final int describeContents() {
        return 0;
    }
    
    /**
     * Writes twelve fields, and createFromParcel reads them back in this exact order. Adding,
     * removing or reordering a line here needs the same change there, or every later read is
     * shifted onto the wrong field.
     */
    @Override
    public final void writeToParcel(Parcel dest, int flags) {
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
            // Built through the no-argument constructor, so selected is false and every field not
            // in the parcel keeps its default; state is replaced by the value read last.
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
        
        // Required by Parcelable.Creator for arrays of entries; the slots start null.
        public DownloadEntryData[] newArray(int size) {
            return new DownloadEntryData[size];
        }
    };
}
