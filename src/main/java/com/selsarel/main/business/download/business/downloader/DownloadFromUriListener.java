/*
 * Lets a batch download poll for cancellation, report running progress and report final totals.
 */
package com.selsarel.main.business.download.business.downloader;

public interface DownloadFromUriListener {
    boolean isCancelled();

    void updateProgress(int totalCount, int finishedCount, long successDownloadedSize, long totalSize);

    void showResult(int totalCount, int totalSize);
}
