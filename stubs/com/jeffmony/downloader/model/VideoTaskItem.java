// Stand-in for com.jeffmony.downloader.model.VideoTaskItem of jeffmony's VideoDownloader (not
// served): one download task and its progress as VideoDownloadManager reports it.
package com.jeffmony.downloader.model;

public class VideoTaskItem {
    public static final int STATE_DEFAULT = 0;

    private final String mUrl;
    private final String mCoverUrl;
    private final String mTitle;
    private final String mGroupName;
    private int mTaskState = STATE_DEFAULT;
    private String mFilePath;
    private float mPercent;
    private long mDownloadSize;
    private long mTotalSize;
    private float mSpeed;
    private int mErrorCode;

    public VideoTaskItem(String url, String coverUrl, String title, String groupName) {
        mUrl = url;
        mCoverUrl = coverUrl;
        mTitle = title;
        mGroupName = groupName;
    }

    public String getUrl() {
        return mUrl;
    }

    public String getCoverUrl() {
        return mCoverUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getGroupName() {
        return mGroupName;
    }

    /**
     * A task that was never handed to the manager.
     */
    public boolean isInitialTask() {
        return mTaskState == STATE_DEFAULT;
    }

    public void setTaskState(int taskState) {
        mTaskState = taskState;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public float getPercent() {
        return mPercent;
    }

    public void setPercent(float percent) {
        mPercent = percent;
    }

    public long getDownloadSize() {
        return mDownloadSize;
    }

    public void setDownloadSize(long downloadSize) {
        mDownloadSize = downloadSize;
    }

    public long getTotalSize() {
        return mTotalSize;
    }

    public void setTotalSize(long totalSize) {
        mTotalSize = totalSize;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        mSpeed = speed;
    }

    /**
     * The speed in bytes per second, as "123 B/s", "1.2 KB/s" or "3.4 MB/s".
     */
    public String getSpeedString() {
        if (mSpeed < 1024) {
            return String.format("%d B/s", (long) mSpeed);
        } else if (mSpeed < 1024 * 1024) {
            return String.format("%.1f KB/s", mSpeed / 1024);
        }
        return String.format("%.1f MB/s", mSpeed / (1024 * 1024));
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode) {
        mErrorCode = errorCode;
    }
}
