/*
 * Pairs one DownloadTaskData with extra values kept beside it: a retry countdown number, a play
 * progress, a flag for exceeding the retry limit and a subtitle flag. The wrapped task is fixed at
 * construction, while the others are plain fields set through setters. The countdown and play
 * progress start at 0, and both flags start at false.
 */
package com.selsarel.main.business.download.model;

/**
 *
 * 视频下载任务实例
 *
 */
public class DownloadTaskDataWithRetryCountDownNumber {
    // 倒数次数
    private int mRetryCountDownloadNumber;

    // 播放进度
    private long mPlayProgress;

    /**
     * Final, so the wrapper always refers to the task it was built with; the getter hands back
     * that same instance.
     */
    private final DownloadTaskData mDownloadTaskData;

    /**
     * Set only through its setter and never derived from the countdown number, so callers must
     * keep the two consistent themselves.
     */
    private boolean mRetryCountExceedLimit;

    private boolean mHasSubtitle = false;

    public DownloadTaskDataWithRetryCountDownNumber(DownloadTaskData downloadTaskData) {
        mDownloadTaskData = downloadTaskData;
    }

    public long getPlayProgress() {
        return mPlayProgress;
    }

    public void setPlayProgress(long playProgress) {
        mPlayProgress = playProgress;
    }

    public int getRetryCountDownloadNumber() {
        return mRetryCountDownloadNumber;
    }

    public void setRetryCountDownloadNumber(int retryCountDownload) {
        mRetryCountDownloadNumber = retryCountDownload;
    }

    public DownloadTaskData getDownloadTaskData() {
        return mDownloadTaskData;
    }

    public boolean isRetryCountExceedLimit() {
        return mRetryCountExceedLimit;
    }

    public void setRetryCountExceedLimit(boolean retryCountExceedLimit) {
        mRetryCountExceedLimit = retryCountExceedLimit;
    }

    public boolean hasSubtitle() {
        return mHasSubtitle;
    }

    public void setHasSubtitle(boolean hasSubtitle) {
        mHasSubtitle = hasSubtitle;
    }
}
