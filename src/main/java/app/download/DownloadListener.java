/*
 * Receives download task events keyed by task id, from start and progress through pause, failure,
 * cancel and removal. Every method has an empty default body, so an implementation overrides only
 * the events it needs and the rest are ignored.
 */
package app.download;

import androidx.annotation.Nullable;

import java.util.List;

public interface DownloadListener {
    default void onStarted(long taskId) {
    }

    default void onFailed(long taskId, String reason) {
    }

    default void onStatusChanged(int status, long taskId) {
    }

    default void onProgress(long taskId, long downloaded) {
    }

    default void onPaused(long taskId) {
    }

    default void onCompleted(long taskId) {
    }

    default void onProgressDetail(long taskId, long downloaded, long totalBytes, long bytesPerSecond, long progress) {
    }

    /**
     * filePath may be null here, as may urls in onUrlsResolved.
     */
    default void onFileNameChanged(long taskId, @Nullable String filePath) {
    }

    default void onWaiting(long taskId) {
    }

    default void onUrlsResolved(long taskId, @Nullable List<String> urls) {
    }

    default void onCanceled(long taskId) {
    }

    default void onRemoved(long taskId) {
    }

    default void onRedirected(long taskId, String newUrl) {
    }
}
