/*
 * Copies details that a download reports into a VideoDownloadDetail and counts down a shared latch
 * on each callback. A waiting thread is released after as many callbacks as the latch's initial
 * count. Progress, total size and mime type each count down once per call.
 */
package app.download.callback;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.download.DownloadListener;
import app.download.model.VideoDownloadDetail;

import java.util.concurrent.CountDownLatch;

public final class DownloadLatchListener implements DownloadListener {
    public final VideoDownloadDetail detail;
    public final CountDownLatch latch;

    public DownloadLatchListener(VideoDownloadDetail detail, CountDownLatch latch) {
        this.detail = detail;
        this.latch = latch;
    }

    @Override
    public final void onProgress(int percent, long downloadedSize) {
        // Progress only counts down, so repeated progress calls alone can release the latch.
        latch.countDown();
    }

    @Override
    public final void onTotalSizeAvailable(long taskId, long totalSize) {
        if (VideoPreDownloadController.LOGGER.enabled) {
            VideoPreDownloadController.LOGGER.debug("onTotalSizeAvailable " + totalSize);
        }
        // The total size is stored in detail.createdTime.
        detail.createdTime = totalSize;
        latch.countDown();
    }

    @Override
    public final void onMimeTypeAvailable(long taskId, @Nullable String mimeType) {
        String actualMimeType = mimeType;
        // These two types are rewritten to "video/mp4"; any other value, including null, passes
        // through unchanged.
        if (mimeType != null && (mimeType.equals("application/mp4") || mimeType.equals("binary/octet-stream"))) {
            actualMimeType = "video/mp4";
        }
        // Fills detail.localPath only while it is empty, so the first non-empty type wins; a null
        // or empty type stores nothing but still counts down.
        if (TextUtils.isEmpty(detail.localPath) && !TextUtils.isEmpty(actualMimeType)) {
            detail.localPath = actualMimeType;
        }
        latch.countDown();
    }
}
