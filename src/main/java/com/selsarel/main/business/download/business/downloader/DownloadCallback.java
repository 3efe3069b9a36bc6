/*
 * Defines the events a downloader reports while a task runs: queueing and start, size, path and
 * MIME discovery, progress, pause, cancel, processing, and completion or error. Every method has
 * an empty default body, so an implementer overrides only the events it needs. Most events carry
 * the current time in milliseconds as their first argument. onStartDownload, onError and onInQueue
 * carry the task id instead, and onDownloaderIdle carries nothing.
 */
package com.selsarel.main.business.download.business.downloader;

import androidx.annotation.Nullable;

import java.util.List;

public interface DownloadCallback {
    default void onProgressUpdate(long currentTimeInMillis, long downloadedSize, long totalSize, long speed, long processingProgress) {

    }

    default void onTotalSizeUpdate(long currentTimeInMillis, long totalSize) {

    }

    default void onTargetFilePathUpdate(long currentTimeInMillis, String targetFilePath) {

    }

    default void onMimeTypeAvailable(long currentTimeInMillis, @Nullable String contentType) {

    }

    default void onPausing(long currentTimeInMillis) {

    }

    default void onPaused(long currentTimeInMillis) {

    }

    default void onCancelling(long currentTimeInMillis) {

    }

    default void onCancelled(long currentTimeInMillis) {

    }

    default void onCompleteWithOutNotification(long currentTimeInMillis) {

    }

    /**
     * tsFileList may be null, so implementers must check it before use.
     */
    default void onComplete(long currentTimeInMillis, @Nullable List<String> tsFileList) {

    }

    default void onPreProcessing(long currentTimeInMillis) {

    }

    default void onPostProcessing(long currentTimeInMillis, int percent) {

    }

    default void onDownloaderIdle() {

    }

    default void onTempFilePathGet(long currentTimeInMillis, String tempFilePath) {

    }

    default void onStartDownload(long id) {

    }

    default void onError(long id, int error) {

    }

    default void onInQueue(long id) {

    }

    default void onIsDownloadingAudioUpdate(long currentTimeInMillis, boolean isDownloadingAudio) {

    }

    default void onAudioFilePathUpdate(long currentTimeInMillis, String audioFilePath) {

    }

    default void onVideoFilePathUpdate(long currentTimeInMillis, String videoFilePath) {

    }
}
